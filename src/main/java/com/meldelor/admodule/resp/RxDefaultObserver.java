/*
 * Base RxJava2 observer for network calls. Each emitted item goes to onSuccess. An error goes
 * first to onFailure with its message, then to onException with a category chosen by exception
 * type. Subclasses implement the two abstract callbacks and may override onException, which does
 * nothing for any category by default.
 */
package com.meldelor.admodule.resp;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class RxDefaultObserver<T> implements Observer<T> {

    public enum ExceptionReason {
        PARSE_ERROR,    //解析错误
        BAD_NETWORK,  //网络问题
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR;  //未知错误
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel its subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onNext(T response) {
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        // onFailure runs before the category is chosen, and may receive null, since a Throwable
        // need not carry a message.
        onFailure(e.getMessage());
        if (e instanceof HttpException) {//   HTTP错误
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {   //   连接错误
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {   //  连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {   //  解析错误
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {}

    protected abstract void onSuccess(T response);

    protected abstract void onFailure(String msg);

    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                break;

            case CONNECT_TIMEOUT:
                break;

            case BAD_NETWORK:
                break;

            case PARSE_ERROR:
                break;

            case UNKNOWN_ERROR:
            default:
                break;
        }
    }

}
