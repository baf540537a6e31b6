package com.evtabex.saiservices.servicing.ui;

import android.support.v4.app.Fragment;

/**
 * The page that TabsPagerAdapter shows on each of its tabs.
 */
public class UploadDocument extends Fragment {
}
