/*
 * Collects a text and a typeface, then renders them into a bitmap for the caller. The constructor
 * fills a horizontal list with asset fonts prefixed "fonts/", then downloaded file paths, so
 * FontCache can tell them apart by a leading slash. Each constructor replaces the static current,
 * so font taps in any FontAdapter change the typeface and edit field of the most recently
 * constructed dialog. Done trims the text, dismisses, and calls the listener only for a non-empty
 * text, drawn with the last tapped typeface or the default.
 */
package com.brivarix.camera.TextDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.TextDialog.util.FontCache;
import com.brivarix.camera.activities.EditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The text tool: the user types a text and picks a font (the asset fonts, then the downloaded
 * ones; "More fonts" opens the font store for the editor's REQ_CODE_TEXR_STORE). Done draws the
 * text, white with a black outline, on a transparent bitmap and hands it to the result listener.
 */
public class TextDialogClass extends Dialog implements View.OnClickListener {

    public interface OnMyDialogResult {
        void finish(Bitmap bitmap);
    }

    /** The font list of the open dialog; the editor refills it after a font download. */
    public static RecyclerView recycler_text;
    /**
     * The dialog that font taps act on; each constructor overwrites it, so only the newest dialog
     * receives them.
     */
    private static TextDialogClass current;

    private final Activity activity;
    private final EditText edt_text;
    private Typeface typeface = Typeface.DEFAULT;
    private OnMyDialogResult dialogResult;

    /**
     * @param assetFontNames names under assets/fonts/ (null while the editor is still listing them)
     * @param fontFilePaths  absolute paths of downloaded fonts
     */
    public TextDialogClass(Context context, List<String> assetFontNames, ArrayList<String> fontFilePaths) {
        super(context);
        // The font store is started for a result on this activity, so a Context that is not an
        // Activity throws ClassCastException here.
        activity = (Activity) context;
        current = this;
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_dialog_layout);
        // Set after the content so the dialog spans the screen width while its height follows its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edt_text = findViewById(R.id.edt_text);
        recycler_text = findViewById(R.id.recycler_text);
        recycler_text.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<String> fonts = new ArrayList<>();
        if (assetFontNames != null) {
            for (String name : assetFontNames) {
                fonts.add("fonts/" + name);
            }
        }
        // fontFilePaths must not be null, as addAll would throw; downloaded fonts always follow
        // the asset fonts.
        fonts.addAll(fontFilePaths);
        recycler_text.setAdapter(new FontAdapter(context, fonts));
        findViewById(R.id.btn_font_store).setOnClickListener(this);
        findViewById(R.id.btn_text_cancel).setOnClickListener(this);
        findViewById(R.id.btn_text_done).setOnClickListener(this);
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_font_store:
                Intent intent = new Intent(activity, NewStoreActivity.class);
                intent.putExtra("cat", StickerMainCatList.getFonts().getName());
                // The dialog stays open; the result arrives in the activity under this request
                // code.
                activity.startActivityForResult(intent, EditorActivity.REQ_CODE_TEXR_STORE);
                break;
            case R.id.btn_text_cancel:
                dismiss();
                break;
            case R.id.btn_text_done:
                // Trimmed first, so a text of only spaces or line breaks produces no bitmap and no
                // callback.
                String text = edt_text.getText().toString().trim();
                dismiss();
                if (text.length() > 0 && dialogResult != null) {
                    dialogResult.finish(textBitmap(text));
                }
                break;
        }
    }

    private Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // Size in dp: at density 2 this is 96px, giving an 8px outline stroke below.
        paint.setTextSize(48 * getContext().getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(paint.getTextSize() / 12);
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // The outline reaches half a stroke beyond the glyphs, so twice the stroke on each side
        // keeps it inside; at 96px text the pad is 16px.
        float pad = paint.getStrokeWidth() * 2;
        // One line height per line plus both pads, widest line plus both pads, rounded up so no
        // glyph edge is cut.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * pad),
                (int) Math.ceil(lineHeight * lines.length + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Ascent is negative, so pad minus ascent puts the top of the first line at the pad;
            // each further line moves down one descent-minus-ascent height.
            float y = pad - metrics.ascent + i * lineHeight;
            // Black stroke first, then the white fill at the same spot covers its inner half,
            // leaving only a black rim around the letters.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawText(lines[i], pad, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(lines[i], pad, y, paint);
        }
        return bitmap;
    }

    /**
     * One "Abc" sample per font: an asset path ("fonts/...") or a file path. A tap sets that font
     * on the open dialog's text.
     */
    public static class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        private final Context context;
        private final ArrayList<String> fonts;

        public FontAdapter(Context context, ArrayList<String> fonts) {
            this.context = context;
            this.fonts = fonts;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txt_font;

            ViewHolder(View view) {
                super(view);
                txt_font = view.findViewById(R.id.txt_font);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.text_font_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // FontCache returns null for an unreadable font; such an entry still shows, but a tap
            // on it changes nothing.
            final Typeface font = FontCache.get(context, fonts.get(position));
            holder.txt_font.setTypeface(font);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (font != null) {
                        // Kept for textBitmap and shown in the edit field, so the rendered text
                        // matches what the user saw while typing.
                        current.typeface = font;
                        current.edt_text.setTypeface(font);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }
}
