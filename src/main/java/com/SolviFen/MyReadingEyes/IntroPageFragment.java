package com.SolviFen.MyReadingEyes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SolviFen.MyReadingEyes.free.R;

/**
 * A fragment representing a single step in a wizard. The fragment shows a title indicating
 * the page number, along with the intro text for that page.
 *
 * This class is used by {@link ScreenSlideActivity}.
 */
public class IntroPageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static  final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static IntroPageFragment newInstance(int pageNumber) {
        // The page number is passed in arguments rather than a field so that it survives when the
        // fragment is recreated.
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance. A fragment created any other way would hit a
        // null here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);

        // Set the title view to show the page number.
        ((TextView) rootView.findViewById(android.R.id.text1)).setText(
                getString(R.string.title_template_step, mPageNumber + 1) + "/3");

        // The title above shows the page 1-based out of a fixed 3, so page 0 reads as step 1/3.
        // Page 0 and any number other than 1 or 2 get intro_text1.
        int ttext = R.string.intro_text1;
        switch (mPageNumber) {
            case 1:
                ttext = R.string.intro_text2;
                break;
            case 2:
                ttext = R.string.intro_text3;
                break;
        }
        // Set the description body text.
        ((TextView) rootView.findViewById(android.R.id.text2)).setText(
                Html.fromHtml(getString(ttext)));

        return rootView;
    }


}
