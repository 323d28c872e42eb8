package app.rx.error;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.MissingBackpressureException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class RxErrorHandler {

	public static void reportError(Throwable throwable) {
		if (throwable == null) {
			throwable = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
		} else if (!(throwable instanceof OnErrorNotImplementedException)
				&& !(throwable instanceof MissingBackpressureException)
				&& !(throwable instanceof IllegalStateException)
				&& !(throwable instanceof NullPointerException)
				&& !(throwable instanceof IllegalArgumentException)
				&& !(throwable instanceof CompositeException)) {
			throwable = new UndeliverableException(throwable);
		}

		throwable.printStackTrace();

		Thread currentThread = Thread.currentThread();
		currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
	}
}
