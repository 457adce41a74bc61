package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing: stickers, text, and done. */
public class EditTest extends AppTest {

    EditActivity edit;
    ViewGroup main;

    @Before
    public void editor() throws Exception {
        edit = editFromGallery();
        main = (ViewGroup) edit.findViewById(R.id.rel_main);
    }

    /** Taps the sticker at position in the stickers bar; returns the sticker added. */
    StickerView addSticker(int position) {
        RecyclerView bar = (RecyclerView) edit.findViewById(R.id.recycler_view_2);
        if (bar.getVisibility() != View.VISIBLE) {
            click(edit, R.id.img_stickers);
            idle(100);
        }
        View item = bar.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        int before = main.getChildCount();
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        idle(100);
        assertEquals(before + 1, main.getChildCount());
        return (StickerView) main.getChildAt(main.getChildCount() - 1);
    }

    /** A tap at x, y on the photo, as the layout hands it to the top sticker there. */
    void tap(float x, float y) {
        touch(main, MotionEvent.ACTION_DOWN, x, y);
        touch(main, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void aTappedStickerIsAddedInEditAndTheNextTakesEditFromIt() {
        StickerView first = addSticker(0);
        assertSame(first, edit.mCurrentView);
        StickerView second = addSticker(2);
        assertSame(second, edit.mCurrentView);
        // The second lies over the first: move it off, then touch the first.
        float cx = main.getWidth() / 2f, cy = main.getHeight() / 2f;
        drag(main, cx, cy, cx + 100, cy + 100);
        tap(cx, cy);
        assertSame(first, edit.mCurrentView);
    }

    @Test
    public void dragMovesResizeScalesAndDeleteRemovesASticker() {
        StickerView sticker = addSticker(0);
        float cx = main.getWidth() / 2f, cy = main.getHeight() / 2f;
        // 96 px square in the middle; move it 40 px right and down.
        drag(main, cx, cy, cx + 40, cy + 40);
        cx += 40;
        cy += 40;
        // The resize control, at the bottom right corner, dragged twice as far from the middle.
        drag(main, cx + 48, cy + 48, cx + 96, cy + 96);
        // The delete control is now at the top left corner of a 192 px square.
        tap(cx - 48, cy - 48);
        assertSame(sticker, main.getChildAt(main.getChildCount() - 1));
        tap(cx - 96, cy - 96);
        assertEquals(-1, main.indexOfChild(sticker));
    }

    TextInputDialog textDialog() {
        click(edit, R.id.img_text);
        ShadowActivity.IntentForResult started = shadowOf(edit).peekNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        return follow(edit, TextInputDialog.class);
    }

    /** The first bar of the colour picker. */
    static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void styledAndColouredTextComesBackAsASticker() {
        TextInputDialog dialog = textDialog();
        EditText field = (EditText) dialog.findViewById(R.id.tvw);
        field.setText("Wild");
        click(dialog, R.id.btnB);
        click(dialog, R.id.btnColor);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Hue from blue (240) to half way round (180): cyan.
        seekBar(picker.getWindow().getDecorView()).setProgress(50);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(field.getTypeface().isBold());
        assertEquals(Color.CYAN, field.getCurrentTextColor());
        click(dialog, R.id.btnN);
        assertFalse(field.getTypeface().isBold());
        click(dialog, R.id.btnApply);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        int before = main.getChildCount();
        shadowOf(edit).receiveResult(new Intent(edit, TextInputDialog.class), Activity.RESULT_OK, new Intent());
        assertEquals(before + 1, main.getChildCount());
        assertSame(edit.mCurrentView, main.getChildAt(before));
    }

    @Test
    public void emptyTextShowsAnErrorAndStays() {
        TextInputDialog dialog = textDialog();
        click(dialog, R.id.btnApply);
        assertEquals("enter text here !", ((EditText) dialog.findViewById(R.id.tvw)).getError().toString());
        assertFalse(dialog.isFinishing());
        click(dialog, R.id.btnClear);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    @Test
    public void doneOpensSaveWithTheStickersAndNoEditControls() {
        addSticker(0);
        click(edit, R.id.img_done);
        follow(edit, Save.class);
        int cx = main.getWidth() / 2, cy = main.getHeight() / 2;
        assertEquals(main.getWidth(), AppConstant.doneBit.getWidth());
        assertEquals(Color.parseColor("#e53935"), AppConstant.doneBit.getPixel(cx, cy));
        // Out of edit, the red delete control at the top left corner is gone.
        assertNotEquals(Color.RED, AppConstant.doneBit.getPixel(cx - 48, cy - 48));
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
