/*
 * Activity that acts as a text-styling dialog: the user types into an EditText, chooses a font
 * from the FontFamily asset list through a Gallery, toggles bold and italic, changes size and
 * picks a colour with the AmbilWarna dialog. On Apply with non-empty text it sets
 * Activity.RESULT_OK, renders the EditText into an ARGB_8888 bitmap kept in the static
 * selectedText field, and finishes. Clear finishes with no result set.
 */
package com.belraro.wildlifephotography.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belraro.wildlifephotography.editor.adapter.FontAdapter;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressWarnings("ALL")
public class TextInputDialog extends Activity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /*---fontSize----*/
    int text_Size = 25;
    /*---fontColor---*/
    int mColor;
    /*---Buttons------*/
    ImageButton btnColor;
    ImageButton btnSub;
    ImageButton btnAdd;
    /*---TextView-----*/
    TextView tvwFontSize;
    /*---EditText-----*/
    EditText tvw;
    String[] fontface;
    Typeface typeface;
    /**
     * Index into fontface of the last font chosen in the Gallery.
     */
    int fontposition;
    /*----Applied SelectedText format-----*/
    static Bitmap selectedText;
    String text;
    /**
     * Inside this class a bare RESULT_OK means this field, value 1; Apply passes
     * Activity.RESULT_OK explicitly.
     */
    static int RESULT_OK = 1;
    Activity activity;
    Context context;

    /*-----launch inbuilt colorPicker------*/
    @SuppressWarnings("deprecation")
    public void LaunchColorPicker() {
        try {
            // The picker always opens on blue, not on the current mColor; cancel leaves the
            // previous colour in place.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // The chosen colour goes to both the text and the button so the swatch matches
                    // the text.
                    mColor = color;
                    tvw.setTextColor(mColor);
                    btnColor.setBackgroundColor(mColor);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }

            });
            dialog.show();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onClick(View v) {
        // Styles are applied on top of the current typeface, so the chosen font is kept.
        if (v.getId() == R.id.btnB) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD);
        }
        if (v.getId() == R.id.btnI) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.ITALIC);
        } else if (v.getId() == R.id.btnBI) {
            tvw.setTypeface(tvw.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (v.getId() == R.id.btnN) {
            // Normal style goes back to the stored font typeface, dropping bold and italic.
            tvw.setTypeface(typeface, Typeface.NORMAL);
        } else if (v.getId() == R.id.btnColor) {
            LaunchColorPicker();
        } else if (v.getId() == R.id.btnAdd) {
            // No upper limit; from the start value of 25, one press gives 26.
            text_Size = text_Size + 1;
            // The int is taken as scaled pixels (sp).
            tvw.setTextSize(text_Size);
            tvwFontSize.setText("fontSize: " + text_Size);
        } else if (v.getId() == R.id.btnSub) {
            // A press at size 10 or above lowers it by one; below 10 the size is set back to 10.
            if (text_Size >= 10) {
                text_Size = text_Size - 1;
                tvw.setTextSize(text_Size);
                tvwFontSize.setText("fontSize: " + text_Size);
            } else {
                text_Size = 10;
                tvw.setTextSize(text_Size);
                tvwFontSize.setText("fontSize: " + text_Size);
            }
        } else if (v.getId() == R.id.btnApply) {
            text = tvw.getText().toString();
            // Empty text shows an error on the field and keeps the dialog open.
            if (text.length() != 0) {
                setResult(Activity.RESULT_OK, new Intent());
                // Focus and background are removed first so the captured image holds only the
                // text, not the edit-box background.
                tvw.setFocusable(false);
                tvw.setBackgroundColor(Color.TRANSPARENT);
                /*---take screenshot of tvw---*/
                Bitmap b = Bitmap.createBitmap(tvw.getWidth(), tvw
                                .getHeight(),
                        Bitmap.Config.ARGB_8888);
                // The bitmap is sized to the view's current width and height, so the field must
                // already be laid out.
                Canvas canvas = new Canvas(b);
                tvw.draw(canvas);
                selectedText = b;
                finish();
            } else {
                tvw.setError("enter text here !");
            }
        } else if (v.getId() == R.id.btnClear) {
            // Without setResult the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a missing resource is caught; any other exception still propagates.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_textinput_dialog);
            mColor = Color.BLUE;
            tvw = (EditText) findViewById(R.id.tvw);
            tvwFontSize = (TextView) findViewById(R.id.tvwFontSize);
            btnColor = (ImageButton) findViewById(R.id.btnColor);
            Gallery fontGalley = (Gallery) findViewById(R.id.fontGalley);
            fontGalley.setAdapter(new FontAdapter(TextInputDialog.this));
            fontGalley.setOnItemClickListener(this);
            btnColor.setOnClickListener(this);
            findViewById(R.id.btnB).setOnClickListener(this);
            findViewById(R.id.btnI).setOnClickListener(this);
            findViewById(R.id.btnBI).setOnClickListener(this);
            findViewById(R.id.btnN).setOnClickListener(this);
            findViewById(R.id.btnSub).setOnClickListener(this);
            findViewById(R.id.btnAdd).setOnClickListener(this);
            findViewById(R.id.btnApply).setOnClickListener(this);
            findViewById(R.id.btnClear).setOnClickListener(this);
            text = tvw.getText().toString();
            tvw.setTextSize(text_Size);
            btnColor.setBackgroundColor(mColor);
			/*---fontface---*/
            fontface = getResources().getStringArray(R.array.FontFamily);
            // Entry 7 of FontFamily is the default font, so the array needs at least eight asset
            // paths.
            typeface = Typeface.createFromAsset(getAssets(), fontface[7]);
            tvw.setTypeface(typeface);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> galleryView, View itemView,
                               int position, long id) {
        fontposition = position;
        // The position indexes fontface directly and must be within the array.
        typeface = Typeface.createFromAsset(getAssets(), fontface[position]);
        tvw.setTypeface(typeface);
    }

    @Override
    public void onNothingSelected(AdapterView<?> galleryView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Same effect as onItemSelected; this click listener is the one registered on the Gallery
        // in onCreate.
        this.fontposition = position;
        typeface = Typeface.createFromAsset(getAssets(), fontface[position]);
        tvw.setTypeface(typeface);
    }
}
