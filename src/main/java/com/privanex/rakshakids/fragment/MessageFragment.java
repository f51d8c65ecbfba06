/*
 * Lists the messages of type "G" taken from MessagesActivity.messageModelArrayList, or shows a
 * no-message text when none match. onViewCreated finds the RecyclerView and the text through the
 * activity. onActivityCreated, which runs after it, filters the messages and picks which of the
 * two views is visible.
 */
package com.privanex.rakshakids.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.MessagesActivity;
import com.privanex.rakshakids.adapter.MessageAdapter;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.MessageModel;

import java.util.ArrayList;

public class MessageFragment extends Fragment{
    private RecyclerView messageList;
    private RobotoTextView noMessage;
    /**
     * Filled in onActivityCreated by appending, never cleared here.
     */
    ArrayList<MessageModel> messageModelArrayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messagelist,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageList = (RecyclerView)getActivity().findViewById(R.id.rv_messagelist);
        noMessage = (RobotoTextView)getActivity().findViewById(R.id.noDataText);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (MessagesActivity.messageModelArrayList.size() > 0){
            for (int i=0;i<MessagesActivity.messageModelArrayList.size();i++){
                // The null check comes first so equals is never called on a null type; types G,
                // null, P, G give 2 rows.
                if (MessagesActivity.messageModelArrayList.get(i).getMsgType()!=null && MessagesActivity.messageModelArrayList.get(i).getMsgType().equals("G")) {
                    messageModelArrayList.add(MessagesActivity.messageModelArrayList.get(i));
                }
            }
        }

        // Only one of the list and the no-message text is made visible.
        if (messageModelArrayList.size() > 0){

            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(getActivity());
            messageList.setLayoutManager(mLayoutManager);
            messageList.setItemAnimator(new DefaultItemAnimator());

            MessageAdapter messageAdapter = new MessageAdapter(getActivity(),messageModelArrayList);
            messageList.setAdapter(messageAdapter);

            noMessage.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
        }
        else{
            messageList.setVisibility(View.GONE);
            noMessage.setVisibility(View.VISIBLE);
        }
    }
}
