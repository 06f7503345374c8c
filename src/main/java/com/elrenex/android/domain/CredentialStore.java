package com.elrenex.android.domain;

/**
 * Interface for persisting credentials to a local store.
 */
public interface CredentialStore {

    /**
     * Write the provided credentials to the store.
     * @param credentials the credentials to write.
     */
    void write(String[] credentials);

    /**
     * Read credentials from the store.
     * @return the stored credentials.
     */
    String[] read();

    /**
     * Clear credentials from the store.
     */
    void clearCredentials();

}
