package app.api.handlers;

/**
 * Reports the outcome of sending the password reset mail.
 */
public final class ResetPasswordCallback extends MailResponseCallback {

    public ResetPasswordCallback(AccountRepository.MailCallback target) {
        super(target);
    }
}
