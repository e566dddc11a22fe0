/*
 * Binds contacts into an indexable RecyclerView list. The IndexableAdapter base asks for title
 * holders for index headers and content holders for each UserEntity, and this class inflates one
 * layout for each kind and fills it.
 */
package com.calmevel.android.swellpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.modle.entity.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<UserEntity> {
    private LayoutInflater inflater;

    public ContactAdapter(Context context) {
        // The inflater is taken once from the given context and reused for every holder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String data) {
        // The cast holds because title holders only come from onCreateTitleViewHolder, and data is
        // the header text shown as is.
        IndexViewHolder vh = (IndexViewHolder) holder;
        vh.indexView.setText(data);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity data) {
        // Shows the nickname and mobile number, so data must be non-null because both getters are
        // called on it.
        ContactViewHolder vh = (ContactViewHolder) holder;
        vh.nameView.setText(data.getNick());
        vh.phoneView.setText(data.getMobile());
    }

    /**
     * Keeps the header TextView so binding needs no lookup.
     */
    private class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Keeps the name and phone views, looked up once per inflated row.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
        }
    }
}
