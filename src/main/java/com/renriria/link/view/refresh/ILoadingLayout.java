/*
 * Contract for a pull-to-refresh header or footer: it exposes its content size, is told the pull
 * progress, and tracks its refresh state.
 */
package com.renriria.link.view.refresh;

public interface ILoadingLayout {
    int getContentSize();

    void setState(State state);

    void onPull(float scale);

    State getState();

    enum State {
        /**
         * Tracks pull-to-refresh progress: idle, pulling, ready to release, refreshing, loading,
         * or no more data.
         */
        NONE, RESET, PULL_TO_REFRESH,
        RELEASE_TO_REFRESH, REFRESHING, @Deprecated
        LOADING, NO_MORE_DATA
    }
}
