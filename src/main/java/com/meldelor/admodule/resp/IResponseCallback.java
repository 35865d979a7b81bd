/*
 * Callback pair receiving either parsed data or an error message.
 */
package com.meldelor.admodule.resp;

public interface IResponseCallback<T> {
    void onSuccess(T data);   //成功返回

    void onFail(String errorMsg);//失败
}
