package com.calnorix.kidlocker.util;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;
import android.widget.Button;

/**
 * Action provider of the settings menu's share item: it sends an ACTION_SEND of the set type
 * through the chooser, with the content its listener supplies at that moment.
 */
public class DynamicShareActionProvider extends ActionProvider {

    /**
     * Supplies the text to share each time the share is used.
     */
    public interface OnShareIntentUpdateListener {
        String onShareIntentUpdate();
    }

    private final Context context;
    private String shareDataType;
    private OnShareIntentUpdateListener listener;

    public DynamicShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareDataType(String shareDataType) {
        this.shareDataType = shareDataType;
    }

    public void setOnShareIntentUpdateListener(OnShareIntentUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateActionView() {
        Button button = new Button(context);
        button.setText(com.calnorix.kidlocker.R.string.label_share);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPerformDefaultAction();
            }
        });
        return button;
    }

    @Override
    public boolean onPerformDefaultAction() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(shareDataType);
        if (listener != null) {
            send.putExtra(Intent.EXTRA_TEXT, listener.onShareIntentUpdate());
        }
        context.startActivity(Intent.createChooser(send, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
