package app.api.handlers;

/**
 * Reports the outcome of resending the verification mail.
 */
public final class ResendEmailCallback extends MailResponseCallback {

    public ResendEmailCallback(AccountRepository.MailCallback target) {
        super(target);
    }
}
