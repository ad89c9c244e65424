/*
 * Shows the device's audio files in a searchable list and reports the user's choices to the host
 * activity. onAttach requires the host to implement AudioSelectionListener, and onDetach clears
 * it. onCreateView loads every local track into a new AudioLibrary and shows it through an
 * AudioAdapter. Typing in the search field rebuilds a filtered list and swaps in a new adapter,
 * and the search icon and clear button toggle between the title bar and the search bar. The close
 * button forwards to the listener.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

public class AudioListFragment extends Fragment {
    /**
     * The host activity, set in onAttach and handed to every adapter this fragment creates.
     */
    private AudioSelectionListener listener;
    /**
     * Replaced with a new library on each text change.
     */
    private AudioLibrary searchResults;
    private int columnCount = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException, since the click handlers in the list and
        // close button all call this listener.
        if (!(context instanceof AudioListFragment.AudioSelectionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
        listener = (AudioListFragment.AudioSelectionListener) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the arguments lack the key.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_audio_item_list, viewGroup, false);
        View view = rootView.findViewById(R.id.list);
        // The media query runs each time the view is created, on the calling thread.
        AudioLibrary library = new AudioLibrary();
        Context context = view.getContext();
        library.loadLocalTracks(0, context);
        // The cast requires R.id.list to be a RecyclerView in fragment_audio_item_list; otherwise
        // it throws a ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AudioAdapter(library.tracks, getActivity(), listener));
        EditText edt_Search = rootView.findViewById(R.id.edt_Search);
        ConstraintLayout no_music = rootView.findViewById(R.id.no_music);
        // Opening search hides the search icon and title and shows the search bar; the clear
        // button below reverses this.
        rootView.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.search_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.txtTitle).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.iv_Clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.search_view).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl_search).setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged, which rebuilds the full list, because
                // an empty string is contained in every title.
                edt_Search.setText("");
                // getView() returns the root view created above, whose window token is used to
                // hide the keyboard.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });
        edt_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is a trimmed, case-insensitive substring test on the title; "  ROCK "
                // becomes "rock" and matches "Rock_me.mp3" and "classic-rock.wav".
                String search = editable.toString().trim();
                // Tracks are added straight to the list, skipping addTrack, so this library's map
                // stays empty.
                searchResults = new AudioLibrary();
                for (int i = 0; i < library.tracks.size(); i++) {
                    if (library.tracks.get(i).title.toLowerCase().contains(search.toLowerCase())) {
                        searchResults.tracks.add(library.tracks.get(i));
                    }
                }
                // A new adapter is built for each change rather than updating the existing one.
                recyclerView.setAdapter(new AudioAdapter(searchResults.tracks, getActivity(), listener));
                // The empty view appears whenever no title matches, including when the device has
                // no audio at all.
                if (searchResults.tracks.size() == 0) {
                    no_music.setVisibility(View.VISIBLE);
                } else {
                    no_music.setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.closeButtonFragmentMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The host is told first, and the keyboard is hidden afterwards.
                listener.onCloseRequested();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referring to the host after detaching.
        this.listener = null;
    }

    /**
     * Callbacks the host activity must implement: a track chosen, a track's play button tapped, or
     * the list closed.
     */
    public interface AudioSelectionListener {
        void onTrackSelected(AudioLibrary.AudioTrack track);

        void onTrackPlay(AudioLibrary.AudioTrack track, ImageView playButton, ConstraintLayout itemLayout);

        void onCloseRequested();

    }
}
