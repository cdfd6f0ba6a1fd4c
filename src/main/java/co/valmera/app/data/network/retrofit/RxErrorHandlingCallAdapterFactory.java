/*
 * Adds a shared error mapping on top of the RxJava 2 adapters. get() asks the RxJava 2 factory for
 * an adapter and wraps whatever it returns. Wrapper.adapt() then builds the Observable, and
 * mapErrors() passes any error through asRetrofitException().
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose Observables fail with a RetrofitException only. Return types the
 * RxJava 2 factory does not handle (retrofit2.Call) are left to Retrofit's default adapter.
 */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A null from the RxJava 2 factory means the return type is not reactive, such as Call;
        // returning null lets Retrofit try its next factory.
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        return wrapped == null ? null : new Wrapper<>(wrapped);
    }

    /**
     * Order matters here. A RetrofitException is returned as it is, because as a RuntimeException
     * it would otherwise be rewrapped as UNEXPECTED. An HttpException, raised for a non-2xx
     * answer, becomes HTTP, and an IOException becomes NETWORK; a 500, for example, gives kind
     * HTTP with errorCode 500.
     */
    static RetrofitException asRetrofitException(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            return RetrofitException.httpError(((HttpException) throwable).response());
        }
        if (throwable instanceof IOException) {
            return RetrofitException.networkError((IOException) throwable);
        }
        return RetrofitException.unexpectedError(throwable);
    }

    private static <T> Observable<T> mapErrors(Observable<T> observable) {
        // The explicit Throwable type picks the Function overload of onErrorResumeNext over the
        // ObservableSource one.
        return observable.onErrorResumeNext(
                (Throwable throwable) -> Observable.<T>error(asRetrofitException(throwable)));
    }

    private static final class Wrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;

        Wrapper(CallAdapter<R, ?> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object adapted = wrapped.adapt(call);
            // Only Observable results are mapped; any other adapted type is returned unchanged.
            if (adapted instanceof Observable) {
                return mapErrors((Observable<?>) adapted);
            }
            return adapted;
        }
    }
}
