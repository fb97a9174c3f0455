/*
 * Renders one Picture as a row cell. The constructor stores the model, getView inflates or reuses
 * row_picture_cell and has Picasso load the thumbnail URL into its image view, and getPicture
 * hands the same model back to callers.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.Picture;
import com.squareup.picasso.Picasso;

public class PictureItem extends BaseItem {

    private Picture pic;

    public PictureItem(Picture pic) {
        this.pic = pic;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {

        View dealTile;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            dealTile = inflater.inflate(R.layout.row_picture_cell, null);

        } else {
            dealTile = convertView;
        }
        // Looked up on every call, because no holder is kept in the view's tag.
        ImageView pictureImage = (ImageView) dealTile.findViewById(R.id.image);

        // The placeholder colour fills the image until the download finishes, so a reused cell
        // does not keep showing the previous thumbnail.
        int placeHolderColor = context.getResources().getColor(
                R.color.picture_placeholder);
        Picasso.with(context)
                .load(pic.getImages().getThumbnail().getUrl())
                .placeholder(new ColorDrawable(placeHolderColor)).into(pictureImage);

        return dealTile;
    }

    public Picture getPicture() {
        return pic;
    }
}
