/*
 * Callback with start, finish and failure hooks; failure carries a message string.
 */
package app.chat.res;

public interface RequestCallback {
    void onStart();

    void onFinish();

    void onFailure(String errorMessage);
}
