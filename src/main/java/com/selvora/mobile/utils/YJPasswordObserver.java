/*
 * Tracks, for each registered password field, whether its input is currently valid and shows a
 * matching tick or error icon in an ImageView paired with it. addEditText links each EditText to
 * its icon, marks it valid and attaches a text watcher and the shared focus listener. Text edits
 * go to onTextEmpty or updateView and focus loss goes to updateView; subclasses implement these
 * and are expected to report results back through updateState. getInputState combines the stored
 * states of all registered fields, and the getters at the end build the prompt strings from the
 * resource store.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.game.sdk.base.IResourceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description: 密码观察者
 */
public abstract class YJPasswordObserver
{
    // 密码是否正确的图标！
    private Map<ImageView, Boolean> stateMap;
    // 输入框与密码正确与否视图的对照
    private Map<EditText, ImageView> inputMap;
    // 资源
    private IResourceStore resource;

    /**
     * Used only to obtain Resources for decoding the tick and error bitmaps in setTips.
     */
    private Context mContext;

    public YJPasswordObserver(@NonNull Context context, @NonNull IResourceStore resourceStore)
    {
        mContext = context;
        resource = resourceStore;
    }

    /**
     * Private, but the inner EditTextWatcher calls it to pass non-empty text changes on to the
     * subclass's updateView.
     */
    private void onTextChanged(EditText editText)
    {
        updateView(editText);
    }

    public abstract void updateView(EditText editText);

    public abstract void onTextEmpty(EditText editText);

    /**
     * 初始化密码框与对应的密码正确与否图标
     */
    public abstract void initInputMap();

    /**
     * loadDrawable's result is passed to BitmapFactory.decodeResource as the resource id, so each
     * call decodes a new bitmap from that id.
     */
    private void setTips(boolean isSame, ImageView imageView)
    {
        if (isSame)
        {
            imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resource.loadDrawable("yj_icon_tip_true")));
        }
        else
        {
            imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), resource.loadDrawable("yj_icon_tip_error")));
        }
    }

    /**
     * Both maps are created together on the first registration, so after any addEditText neither
     * is null. A new field starts as valid (true), so getInputState reports true until a subclass
     * records a failure.
     */
    public void addEditText(EditText editText, ImageView imageView)
    {
        if (inputMap == null)
        {
            inputMap = new HashMap<>();
            stateMap = new HashMap<>();
        }
        inputMap.put(editText, imageView);
        stateMap.put(imageView, true);
        editText.addTextChangedListener(new EditTextWatcher(editText, this));
        editText.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * The cast to EditText holds for views registered through addEditText. Leaving a field that is
     * empty does not trigger validation; only non-empty fields are checked on blur.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            EditText editText = (EditText) v;
            if (!hasFocus && !TextUtils.isEmpty(editText.getText()))
            {
                updateView(editText);
            }
        }
    };

    public ImageView getCurrentTipView(EditText editText)
    {
        if (inputMap == null || inputMap.isEmpty())
        {
            return null;
        }
        return inputMap.get(editText);
    }

    /**
     * Returns false when nothing is registered or the field is unknown; otherwise it returns the
     * stored state, unboxed from the state map.
     */
    public boolean getEditState(EditText editText)
    {
        if (inputMap == null || stateMap == null)
        {
            return false;
        }
        ImageView imageView = inputMap.get(editText);
        if (imageView != null)
        {
            return stateMap.get(imageView);
        }
        return false;
    }

    /**
     * Returns the paired icon so the caller can update it; returns null, and stores nothing, for
     * an unregistered field.
     */
    public ImageView setEditState(EditText editText, boolean state)
    {
        if (inputMap == null || stateMap == null)
        {
            return null;
        }
        ImageView imageView = inputMap.get(editText);
        if (imageView != null)
        {
            stateMap.put(imageView, state);
        }
        return imageView;
    }

    /**
     * The state is saved even when the text is empty, but the icon is then hidden rather than
     * showing a tick or error. The icon is made visible first, so a non-empty field always ends up
     * with a visible icon.
     */
    public void updateState(boolean state, EditText editText)
    {
        ImageView imageView = setEditState(editText, state);
        if (imageView != null)
        {
            imageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(editText.getText()))
            {
                imageView.setVisibility(View.GONE);
            }
            else
            {
                setTips(state, imageView);
            }
        }
    }

    /**
     * Returns true when no fields are registered. Otherwise it returns false at the first field
     * whose stored state is false, so the result is the logical AND of all states.
     */
    public boolean getInputState()
    {
        boolean isTrue = true;
        if (inputMap == null || inputMap.isEmpty())
        {
            return isTrue;
        }
        Set<EditText> set = inputMap.keySet();
        Iterator<EditText> iterator = set.iterator();
        while (iterator.hasNext())
        {
            EditText editText = iterator.next();
            isTrue = getEditState(editText);
            if (!isTrue)
            {
                break;
            }
        }
        return isTrue;
    }

    private class EditTextWatcher implements TextWatcher
    {
        private EditText editText;

        private YJPasswordObserver passwordObserver;

        public EditTextWatcher(EditText editText, YJPasswordObserver passwordObserver)
        {
            this.editText = editText;
            this.passwordObserver = passwordObserver;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // An empty text, for example after the last character is deleted, goes to onTextEmpty
            // instead of updateView.
            if (TextUtils.isEmpty(s))
            {
                passwordObserver.onTextEmpty(editText);
            }
            else
            {
                passwordObserver.onTextChanged(editText);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    public String getEnterPasswordAgainTips()
    {
        return resource.getString("yj_enter_password_again_text");
    }

    public String getPasswordNotIdenticalTips()
    {
        return resource.getString("yj_password_not_identical");
    }

    /**
     * Fills the format string's two arguments with 6 and 18.
     */
    public String getPasswordShortNumericalTips()
    {
        return String.format(resource.getString("yj_password_must_be_text"), 6, 18);
    }

    public String getEmptyPasswordTips()
    {
        return resource.getString("hx_empty_pwd_tip_text");
    }
}
