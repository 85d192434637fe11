/*
 * EditText that reads the pattern attribute once, when it is built from XML, and returns it from
 * getPattern. It does not check its own input; validation is left to whoever reads the pattern.
 */
package fr.gartania.coachauto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import fr.gartania.coachauto.R;

/**
 * Champ de saisie portant l'expression régulière de validation donnée par son layout (app:pattern).
 */
public class CustomEditText extends EditText {

    private String pattern;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // getString returns null when the layout sets no pattern, so callers must handle a null
        // pattern.
        pattern = a.getString(R.styleable.CustomEditText_pattern);
        // Gives the TypedArray back to the system; it must come after the read, and a must not be
        // used afterwards.
        a.recycle();
    }

    public String getPattern() {
        return pattern;
    }
}
