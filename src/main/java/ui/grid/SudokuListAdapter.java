/*
 * A list adapter showing one row per puzzle from three parallel lists of titles, play states and
 * star ratings, all indexed by position. getView inflates a row once per new view and sizes its
 * thumbnail and star strip from the grid and cell sizes given at construction. It then fills in
 * the numbered title, a state icon and up to three filled stars. The asset font is loaded on the
 * first getView call and reused.
 */
package ui.grid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evdavik.sudoku.R;

import java.util.ArrayList;

public class SudokuListAdapter extends BaseAdapter {

    private Context context;
    /**
     * states and stars need at least as many entries as titles, since getCount uses titles.size()
     * and getView reads all three at each position and casts the entries to String.
     */
    private ArrayList titles;
    private ArrayList states;
    private ArrayList stars;
    private int cellWidth;
    private int gridHeight;
    /**
     * Above 6.5, the largest title text size is chosen, whatever the grid height.
     */
    private double screenInches;
    private final String fontPath = "fonts/CLRNDNB.TTF";
    private Typeface typeface;

    public SudokuListAdapter(Context context, ArrayList titles, ArrayList states, ArrayList stars, int cellWidth,
                             int gridHeight, double screenInches) {
        this.context = context;
        this.titles = titles;
        this.states = states;
        this.stars = stars;
        this.cellWidth = cellWidth;
        this.gridHeight = gridHeight;
        this.screenInches = screenInches;
    }

    public ArrayList getStars() {
        return stars;
    }

    public ArrayList getStates() {
        return states;
    }

    public ArrayList getTitles() {
        return titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal title, so duplicate titles share an id; for example,
        // titles [a, b, a] give ids 0, 1, 0.
        return titles.indexOf(titles.get(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        // Created once and kept, so the font asset is read only on the first call.
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }

        if (view == null) {
            view = View.inflate(context, R.layout.grid_item, null);

            holder = new ViewHolder();

            holder.titleText = view.findViewById(R.id.txtNumPartida);
            holder.titleText.setTypeface(typeface);

            holder.thumbnail = view.findViewById(R.id.imgSudoku);
            // Sizes are set only when a row is inflated, and recycled rows keep them. For example,
            // gridHeight 1040 gives a 200 px thumbnail, and cellWidth 270 gives a 60 by 20 px star
            // strip.
            holder.thumbnail.getLayoutParams().height = (int)(this.gridHeight / 5.2);

            holder.starsLayout = view.findViewById(R.id.llEstrellas);
            holder.starsLayout.getLayoutParams().width = (int)(this.cellWidth / 4.5);
            holder.starsLayout.getLayoutParams().height = (int)(this.cellWidth / 4.5 / 3);

            holder.star1 = view.findViewById(R.id.imgEstrella1);
            holder.star2 = view.findViewById(R.id.imgEstrella2);
            holder.star3 = view.findViewById(R.id.imgEstrella3);

            // The holder is kept as the tag so a recycled view is read back in the else branch
            // without new lookups.
            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        // Titles over five characters get one space after the number. Shorter ones are padded,
        // with fewer spaces at position 99, whose number 100 has three digits.
        if(((String)titles.get(position)).length() > 5){
            holder.titleText.setText((String.valueOf(position+1)) + "- " + (String)titles.get(position));
            // Text size is 24sp on screens over 6.5 inches. Otherwise it is 14sp for gridHeight
            // below 500, 15sp below 850, and 16sp above that.
            if(this.screenInches > 6.5){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            }else if (this.gridHeight < 500){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if(this.gridHeight < 850){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }else{
            if(this.screenInches > 6.5){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
            }else if (this.gridHeight < 500){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if(this.gridHeight < 850){
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            if (position == 99){
                holder.titleText.setText((String.valueOf(position+1)) + "-  " + (String)titles.get(position));
            }else {
                holder.titleText.setText((String.valueOf(position + 1)) + "-    " + (String) titles.get(position));
            }
        }

        // Any state other than not_played or playing, including unknown values, shows the
        // completed icon.
        if(((String)this.states.get(position)).equals("not_played")){
            holder.thumbnail.setImageResource(R.drawable.sudoku_icono_lista);
        }else if(((String)this.states.get(position)).equals("playing")){
            holder.thumbnail.setImageResource(R.drawable.sudoku_pausado_lista);
        }else{
            holder.thumbnail.setImageResource(R.drawable.sudoku_completado_lista);
        }

        // Every star image is set on each call, because a recycled row still shows the previous
        // row's images.
        if(((String)this.stars.get(position)).equals("1")){
            holder.star1.setImageResource(R.drawable.estrella_small);
            holder.star2.setImageResource(R.drawable.estrella_gris_small);
        }else if(((String)this.stars.get(position)).equals("2")){
            holder.star1.setImageResource(R.drawable.estrella_small);
            holder.star2.setImageResource(R.drawable.estrella_small);
        }else if (((String)this.stars.get(position)).equals("3")){
            holder.star1.setImageResource(R.drawable.estrella_small);
            holder.star2.setImageResource(R.drawable.estrella_small);
            holder.star3.setImageResource(R.drawable.estrella_small);
            // Three stars returns early, as star3 is already filled; every other case falls
            // through and sets star3 to grey.
            return view;
        }else{
            // Any value other than 1, 2 or 3, for example 0, shows all stars grey.
            holder.star1.setImageResource(R.drawable.estrella_gris_small);
            holder.star2.setImageResource(R.drawable.estrella_gris_small);
        }
        holder.star3.setImageResource(R.drawable.estrella_gris_small);
        return view;
    }

    private class ViewHolder{
        public TextView titleText;
        public ImageView thumbnail;
        public LinearLayout starsLayout;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
    }
}
