/*
 * Receives the advertising identifier that was looked up; OaidHelper passes an empty string when
 * certificate setup fails.
 */
package com.meldelor.admodule.control.oaid;

public interface IOaidListener {
    void onGetResult(String oaid);
}
