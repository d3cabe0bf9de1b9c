/*
 * Adapter for the rows of the album popup. createView inflates a row and keeps its title and icon
 * in a holder stored as the view's tag. bindView reads that holder to write the label and to show
 * the icon when the selection map holds true for the row. The map is held by reference, so changes
 * the owner makes appear after notifyDataSetChanged.
 */
package com.renvivex.swstclient.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.adapter.RecyclingBaseAdapter;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.model.AlbumItem;

import java.util.List;
import java.util.Map;

public class PhotoAlbumAdapter extends RecyclingBaseAdapter{
    /**
     * Name followed by the photo count in parentheses, for example "Camera" with 12 photos gives
     * "Camera(12)".
     */
    public static final String ALBUM_LABEL_FORMAT = "%s(%d)";
    private LayoutInflater inflater;
    private List<AlbumItem> albums;
    private Context context;
    private Map<Integer,Boolean> selection;
    public PhotoAlbumAdapter(Context context, List<AlbumItem> albums, Map<Integer,Boolean> selection){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.selection = selection;
    }

    @Override
    protected void bindView(View rowView, int position) {
        // Positions past the end of the list leave the row unchanged.
        if (albums.size() <= position) {
            return;
        }
        // The holder is set only in createView, so every bound row must have been built there.
        AlbumViewHolder holder = (AlbumViewHolder) rowView.getTag();
        holder.getTitle().setText(String.format(ALBUM_LABEL_FORMAT, albums.get(position).name, albums.get(position).getPhotoCount()));
        //hide icon by default
        holder.getIcon().setVisibility(View.GONE);
        //show icon if item is selected
        if(selection.get(position)!= null && selection.get(position)){
            // A missing entry or a false entry leaves the icon hidden. Hiding it first clears a
            // marker left on a recycled row.
            holder.getIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        View rowView;
        rowView = inflater.inflate(R.layout.item_photo_popup, parent, false);
        // Every row gets the same fixed id.
        rowView.setId(R.id.photo_album_list_item);
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.setTitle((TextView) rowView.findViewById(R.id.item_popup_textView));
        holder.setIcon((ImageView) rowView.findViewById(R.id.item_popup_imageView));
        rowView.setTag(holder);
        return rowView;
    }

    /**
     * Replaces the list and redraws. The selection map is left as is, so its positions now refer
     * to the new list.
     */
    public void setAlbums(List<AlbumItem> albums) {
        this.albums = albums;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    /**
     * Holds the two child views, looked up once for each inflated row.
     */
    private static class AlbumViewHolder {

        private TextView title;
        private ImageView icon;

        public TextView getTitle() {
            return this.title;
        }

        public ImageView getIcon() {
            return this.icon;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }
}
