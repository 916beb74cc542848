/*
 * Turns each Cartas of the list into a card view: the photo over a sex-based placeholder, "name,
 * age ans" and "city - distance km". Views are reused through convertView. Other screens call
 * placeholder to pick the same default image.
 */
package com.dranolio.rencontresChatFrance.Main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.androidnetworking.widget.ANImageView;
import com.dranolio.rencontresChatFrance.R;
import com.dranolio.rencontresChatFrance.Utils.Cartas;

import java.util.List;

public class FotoAdapter extends ArrayAdapter<Cartas> {

    public FotoAdapter(Context context, int resourceId, List<Cartas> items) {
        super(context, resourceId, items);
    }

    /**
     * The comparison starts from the literal, so a null sex is allowed. "Femme" or "FEMME" give
     * the femme image; null or "" give the homme one.
     */
    public static int placeholder(String sexe) {
        return "femme".equalsIgnoreCase(sexe) ? R.drawable.placeholder_femme : R.drawable.placeholder_homme;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Cartas carta = getItem(position);
        // Inflated only when there is no view to recycle. Every field below is then rewritten, so
        // nothing of the previous card remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item, parent, false);
        }
        ANImageView image = convertView.findViewById(R.id.image);
        image.setDefaultImageResId(placeholder(carta.getSex()));
        image.setImageUrl(carta.getpIU());
        ((TextView) convertView.findViewById(R.id.name)).setText(carta.getName() + ", " + carta.getAge() + " ans");
        ((TextView) convertView.findViewById(R.id.ville)).setText(carta.getVille() + " - " + carta.getDistance() + " km");
        return convertView;
    }
}
