/*
 * Connects a YJPasswordObserver to dialog subclasses in both directions. The constructor builds an
 * anonymous observer whose hooks call back into the subclass, and the protected helpers forward
 * calls the other way into that observer. A subclass registers each password field with its tip
 * icon through addEditText inside initInputMap, reports each field's validity through updateState,
 * and reads the combined result with getInputState.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.utils.YJPasswordObserver;

/**
 * 带密码输入框的对话框基类
 * <p>
 * Wraps a YJPasswordObserver whose three hooks call this dialog's initInputMap, onTextEmpty and
 * updateView. initInputMap runs once, after setupView has bound the views.
 */
public abstract class YJBasePasswordDialog extends YJBaseDialog implements IResourceStore {

    /**
     * Created once in the constructor and kept for the dialog's lifetime, so every field
     * registered through addEditText goes into this one observer.
     */
    private final YJPasswordObserver passwordObserver;

    public YJBasePasswordDialog(@NonNull Context context) {
        super(context);
        passwordObserver = new YJPasswordObserver(context, this) {
            @Override
            public void updateView(EditText editText) {
                YJBasePasswordDialog.this.updateView(editText);
            }

            @Override
            public void onTextEmpty(EditText editText) {
                YJBasePasswordDialog.this.onTextEmpty(editText);
            }

            @Override
            public void initInputMap() {
                YJBasePasswordDialog.this.initInputMap();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate returns, which gives the order stated on the class: the
        // subclass's view fields are bound before it registers them here.
        passwordObserver.initInputMap();
    }

    /**
     * 登记密码框与对应的提示图标
     */
    protected abstract void initInputMap();

    /**
     * 输入框被清空
     */
    protected abstract void onTextEmpty(EditText editText);

    /**
     * 重新检查输入框并刷新提示图标
     */
    protected abstract void updateView(EditText editText);

    /**
     * Pairs a password field with the icon that shows its state; it is meant to be called from
     * initInputMap, once the views exist.
     */
    protected void addEditText(EditText editText, ImageView tipView) {
        passwordObserver.addEditText(editText, tipView);
    }

    protected void updateState(boolean state, EditText editText) {
        passwordObserver.updateState(state, editText);
    }

    /**
     * 所有登记的输入框是否都正确
     */
    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected String getEmptyPasswordTips() {
        return passwordObserver.getEmptyPasswordTips();
    }
}
