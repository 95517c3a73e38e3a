package com.evrovan.translator.core;

/**
 * Where the transcoded reader keeps its page settings (a json string the reader page gives).
 */
public interface LocalStorage {
    void saveConfig(String config);

    String loadConfig();
}
