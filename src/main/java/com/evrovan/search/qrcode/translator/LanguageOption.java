/*
 * Holds one language entry for the wheel picker. The picker shows only its label, while id, code
 * and value are stored alongside it and not read by this class.
 */
package com.evrovan.search.qrcode.translator;

import com.ralrorex.wheelpicker.wheel.model.PickerViewItem;

public class LanguageOption implements PickerViewItem {
    private long id;

    private String code;

    private String label;

    private String value;

    public LanguageOption(long id, String label, String code, String value) {
        this.id = id;
        this.label = label;
        this.code = code;
        this.value = value;
    }

    @Override
    public String getPickerText() {
        return label;
    }
}
