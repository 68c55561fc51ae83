/*
 * Maps the relation picked in a spinner to the dweller type code that the add-sub-account activity
 * keeps in selectedDwellerType.
 */
package com.dortador.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

final class ChildAccountAddRelationSelectListener implements AdapterView.OnItemSelectedListener {
    private ChildAccountAddActivity activity;

    ChildAccountAddRelationSelectListener(ChildAccountAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The label at the picked position sets the code: 亲属 gives "2", 租客 "3" and 租客子账号 "4". Any
        // other label leaves the previous code in place, and so does a cleared selection.
        String select = activity.dwellerTypeOptions[position];
        if (select.equals("亲属")) {
            activity.selectedDwellerType = "2";
        } else if (select.equals("租客")) {
            activity.selectedDwellerType = "3";
        } else if (select.equals("租客子账号")) {
            activity.selectedDwellerType = "4";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
