/*
 * Message tab that shows the logged-in user's system notices in a SystemMessageAdapter.
 * onCreateView registers for EventBus and binds IMService, and onDestroyView undoes both. Once the
 * service is bound, and again after each login, loadMessages refills the list from the message
 * manager's history. Message events append or update rows. Every change, resume or show calls
 * refreshUnread, which clears the count when the tab is on screen and passes the count to
 * TabMainActivity.
 */
package com.dratator.smarttalk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.event.LoginEvent;
import com.dratator.smarttalk.imservice.event.MessageEvent;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.imservice.support.IMServiceConnector;
import com.dratator.smarttalk.ui.adapter.SystemMessageAdapter;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.TabMainActivity;

import de.greenrobot.event.EventBus;

/**
 * The message tab: the system notices of the IM login user, oldest first; the unread count goes
 * to the tab and the launcher badge, and is cleared while the tab is shown.
 */
public class ChatFragment extends Fragment {
    private ListView listView;
    private SystemMessageAdapter adapter;
    private IMService imService;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            // Kept here so the event handlers and refreshUnread can tell whether the service is
            // bound yet.
            imService = imServiceConnector.getIMService();
            loadMessages();
        }

        @Override
        public void onServiceDisconnected() {
            imService = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tt_fragment_chat, container, false);
        listView = (ListView) view.findViewById(R.id.tt_message_list);
        listView.setEmptyView(view.findViewById(R.id.tt_message_empty));
        adapter = new SystemMessageAdapter(getActivity());
        listView.setAdapter(adapter);
        // Registered only while the view exists, so events never reach a list that has been torn
        // down.
        EventBus.getDefault().register(this);
        imServiceConnector.connect(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.hidePopup();
        EventBus.getDefault().unregister(this);
        imServiceConnector.disconnect(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers the first display; onHiddenChanged covers tab switches, where the
        // fragment stays resumed but is hidden or shown.
        refreshUnread();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshUnread();
    }

    public void onEventMainThread(LoginEvent event) {
        // Other login events leave the list as it is.
        if (event == LoginEvent.LOGIN_OK || event == LoginEvent.LOCAL_LOGIN_SUCCESS) {
            loadMessages();
        }
    }

    public void onEventMainThread(MessageEvent event) {
        // Events that come before the service is bound or before login are dropped; loadMessages
        // later reads the whole history anyway.
        if (imService == null || imService.getLoginManager().getLoginInfo() == null) {
            return;
        }
        if (event.event == MessageEvent.Event.RECV_MESSAGE) {
            adapter.addItem(event.message);
            // Scrolls to the new last row, so a received notice comes into view.
            listView.setSelection(adapter.getCount() - 1);
        } else {
            // Any other event changes an existing row rather than adding one.
            adapter.updateItemState(event.message);
        }
        refreshUnread();
    }

    private void loadMessages() {
        UserEntity loginUser = imService == null ? null : imService.getLoginManager().getLoginInfo();
        if (loginUser == null || adapter == null) {
            return;
        }
        adapter.setImService(imService, loginUser);
        // Cleared first because both the service connection and a later login event call this, and
        // the history must not be listed twice.
        adapter.clearItem();
        adapter.loadHistoryList(imService.getMessageManager().loadHistory());
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
        refreshUnread();
    }

    /** Notices count as read once the tab is on screen. */
    private void refreshUnread() {
        if (imService == null || !(getActivity() instanceof TabMainActivity)) {
            return;
        }
        // Example: three notices arrive while another tab is shown, so the tab shows 3; once this
        // tab is shown the count is set to 0 and the tab shows 0.
        if (isResumed() && !isHidden()) {
            imService.getMessageManager().setUnreadCount(0);
        }
        ((TabMainActivity) getActivity()).setUnreadMessageCnt(imService.getMessageManager().getUnreadCount());
    }
}
