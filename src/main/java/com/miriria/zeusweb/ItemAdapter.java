package com.miriria.zeusweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a list of AlarmItem rows, each showing a title and an icon.
 */
public class ItemAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<AlarmItem> items;

    /**
     * Constructor
     */
    public ItemAdapter (Activity activity, ArrayList<AlarmItem> items){
        this.activity 	= activity;
        // The list is stored by reference, so changes made by the caller show up in getCount and
        // getItem.
        this.items 		= items;
    }

    /**
     * Obtencion del tamaño del array de items
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Obtencion de un item de un determinado indice
     */
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Obtencion del ID
     */
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    /**
     * Obtención de la vista
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;

        // obtener el inflater
        LayoutInflater inflater = activity.getLayoutInflater();


        // crear la vista solo si no se reutiliza una existente
        if ( view == null ){
            holder = new ViewHolder();

            vi = inflater.inflate ( R.layout.itm , null );

            // instanciando los elementos
            holder.title = vi.findViewById(R.id.title_item);
            holder.icon = vi.findViewById(R.id.icon);

            // The holder is kept as the view's tag, so a reused view can recover its widgets
            // without another findViewById.
            vi.setTag ( holder );
        }
        else
            holder = (ViewHolder) vi.getTag ();

        // a new row and a reused one both show the item at this position
        AlarmItem item 	= items.get ( position );
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIcon());

        return vi;
    }

    /**
     * Holds a row's widgets. It is attached to the row view as its tag.
     */
    public static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
