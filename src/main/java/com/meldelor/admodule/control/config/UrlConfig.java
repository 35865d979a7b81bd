/*
 * Holds the backend base address constants: one named for testing and one used as the default.
 */
package com.meldelor.admodule.control.config;

public class UrlConfig {
    public static final String TEST_URL = "https://api.backend.example";
    public static final String BASE_URL = "https://api.backend.example";
}
