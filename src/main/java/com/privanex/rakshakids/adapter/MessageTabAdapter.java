/*
 * Supplies the message screen's pager: position 0 gets a new MessageFragment and any other
 * position a PersonalMessageFragment, with the page count taken from the constructor.
 * PersonalMessageFragment filters the static message list kept by MessagesActivity each time its
 * view is created, so that list must be filled before the page is shown.
 */
package com.privanex.rakshakids.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.MessagesActivity;
import com.privanex.rakshakids.fragment.MessageFragment;
import com.privanex.rakshakids.model.MessageModel;

import java.util.ArrayList;

/**
 * Message tabs: 0 "General" shows the messages of type "G", 1 "Personal" every other type.
 */
public class MessageTabAdapter extends FragmentPagerAdapter {
    /**
     * The page count reported to the pager; values above 2 give extra "Personal" pages.
     */
    private int tabCount;

    public MessageTabAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already held by the
        // fragment manager.
        return position == 0 ? new MessageFragment() : new PersonalMessageFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "General" : "Personal";
    }

    /**
     * Lists MessagesActivity's messages whose type is not "G", or its no-data text when none.
     */
    public static class PersonalMessageFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_messagelist_personal, container, false);
            // A new filtered copy is made per view creation; later changes to MessagesActivity's
            // list appear only when the view is created again.
            ArrayList<MessageModel> messageModelArrayList = new ArrayList<>();
            for (MessageModel messageModel : MessagesActivity.messageModelArrayList) {
                // "G".equals also counts a message with a null type as personal.
                if (!"G".equals(messageModel.getMsgType())) {
                    messageModelArrayList.add(messageModel);
                }
            }
            RecyclerView messageList = (RecyclerView) view.findViewById(R.id.rv_messagelist_personal);
            messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
            messageList.setAdapter(new MessageAdapter(getActivity(), messageModelArrayList));
            // Exactly one of the list and the no-data text is visible.
            messageList.setVisibility(messageModelArrayList.isEmpty() ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.noDataTextPersonal).setVisibility(messageModelArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
