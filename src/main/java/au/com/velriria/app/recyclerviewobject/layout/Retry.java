/*
 * Binds the retry row of a list: one shared instance, made on the first getInstance call, inflates
 * the row layout and wires its main button to whatever RETRY callback setRetry last stored. The
 * callback is read when the button is tapped, not when the row is bound, so setRetry must run
 * before any tap, and a later setRetry changes the target for every row already bound.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.common.Preconditions;

public final class Retry extends LayoutObject {
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";

    private static Retry INSTANCE = null;
    private static int CONTROL_ID_RETRY_BUTTON = R.id.button_main;

    public RETRY mRetry;

    public static Retry getInstance(final Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new Retry(ctx);
        }
        return INSTANCE;
    }

    private Retry(final Context ctx) {
        super(ctx);
    }

    @Override
    public void mutate(Activity activity, CoreFragment fromFragment, int streamID, final RecyclerView.ViewHolder vh, final VisualDataEntity dataEntity) {
        View view = vh.itemView.findViewById(CONTROL_ID_RETRY_BUTTON);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRetry.retry();
            }
        });
    }

    public void setRetry(RETRY retry) {
        Preconditions.checkNotNull(retry);
        mRetry = retry;
    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_retry, null, false);
    }

    public interface RETRY {
        void retry();
    }
}
