package com.melrevel.wuye.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melrevel.wuye.App;
import com.melrevel.wuye.ui.UIConstants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Base of the main screen's tabs. Subclasses inflate their view in onCreateView; once it is
 * created, the @BindID fields are looked up in it and initData() runs.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, UIConstants {

    protected String TAG = getClass().getSimpleName();

    public abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectView(view);
        initData();
    }

    protected void injectView(View root) {
        // Same rule as A_BaseActivity: only the concrete subclass's own fields are bound.
        for (Field field : getClass().getDeclaredFields()) {
            BindID bindID = field.getAnnotation(BindID.class);
            if (bindID != null) {
                field.setAccessible(true);
                try {
                    field.set(this, root.findViewById(bindID.id()));
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    // May be called off the main thread; shown only while the fragment is attached.
    public void toast(final String msg) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 通过ID绑定控件
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface BindID {
        int id();
    }
}
