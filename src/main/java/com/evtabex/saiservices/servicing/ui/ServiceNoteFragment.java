/*
 * Keeps one free-text service note in the local note table. onCreateView shows the stored text
 * when exactly one row exists and enables Edit. Save takes one of three paths: it inserts the
 * first row, or appends the typed text to the stored note on a new line, or replaces the note
 * after Edit has copied it into the editor and set isEdit. After saving, the note is read back
 * into the display and a confirmation alert is shown. Each database access opens the
 * DatabaseManager and closes it within the same handler.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

public class ServiceNoteFragment extends Fragment implements View.OnClickListener
{
	private EditText mEtServiceNote = null;
	private Button mBtnSave = null;
	private Button mBtnEdit = null;
	private DatabaseManager mDbManager = null;
	private TextView mTvServNote = null;
	
	private AlertDialog m_aldAlert = null;
	
	/**
	 * Set by Edit and cleared by the replacing Save; it decides whether the next Save replaces the
	 * note or appends to it.
	 */
	private boolean isEdit = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.servicenote, container, false);
		
		mBtnSave = (Button) rootView.findViewById(R.id.btnSaveNote);
		mBtnEdit = (Button) rootView.findViewById(R.id.edit_note_btn);
		mEtServiceNote = (EditText) rootView.findViewById(R.id.serv_note_edit);
		mTvServNote = (TextView) rootView.findViewById(R.id.serv_note_show);
		mBtnSave.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		// Edit stays disabled until a stored note has been shown.
		mBtnEdit.setEnabled(false);
		
		mDbManager = new DatabaseManager();
		mDbManager.open();
		
		// Only a count of exactly one loads the note; zero leaves the display empty.
		long n = mDbManager.getCount(null,"select count(*) from note");
		Log.d(Constants.TAG, "value:::  "+n);
		if(n == 1)
		{
			Cursor cursor = mDbManager.getValues("note",new String[] { "_id","notetext" } , null, null, null, null);
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String text = cursor.getString(1);
				Log.d(Constants.TAG, "Text note "+text);
				mTvServNote.setText(text);
				mBtnEdit.setEnabled(true);
			}
			cursor.close();
		}
		
		mDbManager.close();
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == mBtnSave)
		{
			String strnote = mEtServiceNote.getText().toString();
			// Only a zero-length note is rejected; text made only of spaces passes this check.
			if(strnote.length() == 0)
			{
				displayAlertDialog("Please add service note");
			}
			else
			{
				String m_strarrnote[] = new String[1];
				m_strarrnote[0] = strnote;
				mDbManager.open();
				
				long n = mDbManager.getCount(null,"select count(*) from note");
				Log.d(Constants.TAG, "value:::  "+n);
				// With no row yet, the typed text becomes the first note.
				if(n == 0)
				{
				    mDbManager.insertValues("note",m_strarrnote);
				}
				else if(n == 1)
				{
					if(isEdit)
					{
						// Single quotes are doubled so the note text stays a SQL literal
						mDbManager.executeSQL("Update note SET notetext = '"+strnote.replace("'", "''")+"' where _id = 1", 1);
						mEtServiceNote.setText("");
						isEdit = false;
					}
					else
					{
						Cursor cursor = mDbManager.getValues("note",new String[] { "_id","notetext" } , null, null, null, null);
						if (cursor.getCount() > 0)
						{
							cursor.moveToFirst();
							String text = cursor.getString(1);
							Log.d(Constants.TAG, "Text note "+text);
							// The new text goes on its own line; for example, stored "Oil" plus
							// typed "Tyres" gives "Oil\nTyres".
							m_strarrnote[0] = text+"\n"+strnote;
							Log.d(Constants.TAG, "update text "+m_strarrnote[0]);
						}
						cursor.close();
						mDbManager.executeSQL("Update note SET notetext = '"+m_strarrnote[0].replace("'", "''")+"' where _id = 1", 1);
						mEtServiceNote.setText("");
					}
				}
				
				mDbManager.close();
				
				mDbManager.open();
				// The note is read back from the table, so the display shows what was actually
				// stored after whichever branch ran.
				Cursor cursor = mDbManager.getValues("note",new String[] { "_id","notetext" } , null, null, null, null);
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					String text = cursor.getString(1);
					Log.d(Constants.TAG, "Text note "+text);
					mTvServNote.setText(text);
				}
				cursor.close();
				
				mDbManager.close();
				mBtnEdit.setEnabled(true);
				displayAlertDialog("Service note added successfully");
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				
				// getCurrentFocus returns null when no view has focus; there is no keyboard to hide then.
				if(this.getActivity().getCurrentFocus() != null)
				{
					inputManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		else if(v == mBtnEdit)
		{
				// The next Save will replace the note instead of appending to it.
				isEdit = true;
				mDbManager.open();
				Cursor cursor = mDbManager.getValues("note",new String[] { "_id","notetext" } , null, null, null, null);
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					String text = cursor.getString(1);
					Log.d(Constants.TAG, "Text note "+text);
					mEtServiceNote.setText(text);
					mBtnEdit.setEnabled(false);
					// The display is cleared while editing; the read-back after the next Save
					// fills it again.
					mTvServNote.setText("");
				}
				cursor.close();
				mDbManager.close();
		}
	}
	
	/**
	 * Builds an alert that cannot be cancelled by back or outside taps, so only OK dismisses it;
	 * any exception while building or showing it is printed and no alert appears.
	 */
	public void displayAlertDialog(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
			
			m_aldAlert = builder.create();
			m_aldAlert.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
