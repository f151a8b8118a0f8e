// Stand-in for xUtils3's org.xutils.common.Callback: the result interface of x.http().request.
package org.xutils.common;

public interface Callback {

    /**
     * Called on the main thread: onSuccess or onError (or onCancelled), then always onFinished.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
