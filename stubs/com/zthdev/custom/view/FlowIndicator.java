// Stand-in for the zthdev FlowIndicator: a view that follows the page a ViewFlow shows.
package com.zthdev.custom.view;

import android.view.View;

public interface FlowIndicator {

    void setViewFlow(ViewFlow viewFlow);

    void onSwitched(View view, int position);
}
