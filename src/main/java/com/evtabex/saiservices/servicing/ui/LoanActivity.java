/*
 * Runs a loan EMI calculator screen. The user types an amount, sets the annual rate and the term
 * in months on two seek bars, and taps the button to fill the monthly instalment, total paid and
 * interest views. The seek bar listeners keep intrate and tenure in step with their bars and
 * labels, and validate reads those fields together with the amount text. After the main figures,
 * the same amount and rate are worked again for seven fixed terms from 12 to 84 months, each into
 * its own view. Bad input goes to a modal alert instead of the results.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.Constants;

import java.util.Formatter;

public class LoanActivity extends Activity implements View.OnClickListener
{
	ViewGroup mContainer;
	private String mStrLoanAmt = null;
	private String mStrIntRate = null;
	private String mStrYear = null;
	private AlertDialog m_aldAlert = null;

	EditText mEfcMortAmt = null;
	TextView mTvFinalAmt = null;
	TextView mTvLeftIr = null;
	TextView mTvRightIr = null;
	TextView mTvMonthlyEMI = null;
	TextView mTvTotalInt = null;
	TextView mTvTotalPayment = null;
	TextView mTvLeftLoanTenure = null;
	TextView mTvRightLoanTenure = null;
	TextView mTv12 = null;
	TextView mTv24 = null;
	TextView mTv36 = null;
	TextView mTv48 = null;
	TextView mTv60 = null;
	TextView mTv72 = null;
	TextView mTv84 = null;
	Button mCalCulEmi = null;
	Button mCancel = null;
	private SeekBar mSbintrate = null;
	private SeekBar mSbTenure = null;
	/**
	 * Annual rate in whole percent, taken from the rate seek bar at start and on every change; the
	 * calculations divide it by 1200 to get the monthly rate.
	 */
	private int intrate = 0;
	/**
	 * Term in months from the tenure seek bar; validate refuses 0 and otherwise passes it as the
	 * month count n of the main calculation.
	 */
	private int tenure = 0;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanscreen);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		Drawable headerDrawable = getResources().getDrawable(
				R.drawable.header_final_small);
		actionBar.setBackgroundDrawable(headerDrawable);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + "Loan"
				+ "</font>"));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		mEfcMortAmt = (EditText) findViewById(R.id.loan_amt);
		mTvRightIr = (TextView) findViewById(R.id.right_ir);
		mTvRightIr.setText("14%");
		mTvRightLoanTenure = (TextView) findViewById(R.id.right_loantenure);

		mTvMonthlyEMI = (TextView) findViewById(R.id.monthlyemi);
		mTvTotalInt = (TextView) findViewById(R.id.totalint);
		mTvTotalPayment = (TextView) findViewById(R.id.totalpayment);
		mCalCulEmi = (Button) findViewById(R.id.submit_btn_loan);
		mCalCulEmi.setOnClickListener(this);

		mSbintrate = (SeekBar) findViewById(R.id.seekBarIntRate);
		// Seeded from the bar's starting progress because the listener below fires only on change,
		// so pressing calculate before any drag still uses the bar's position.
		intrate = mSbintrate.getProgress();
		mSbintrate
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser)
					{
						// Only the field and its label change here; the result views keep their
						// old figures until the button is pressed again.
						intrate = progress;
						mTvRightIr.setText(progress + "%");

					}
				});
		mSbTenure = (SeekBar) findViewById(R.id.seekBartenure);
		// Tenure can be 0 if the bar is moved to 0; validate then asks for a tenure instead of
		// dividing by zero.
		tenure = mSbTenure.getProgress();
		mSbTenure
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser)
					{
						tenure = progress;
						// The label shows months, e.g. progress 36 gives 36M.
						mTvRightLoanTenure.setText(progress + "M");
					}
				});

		mTv12 = (TextView) findViewById(R.id.mon_12);
		mTv24 = (TextView) findViewById(R.id.mon_24);
		mTv36 = (TextView) findViewById(R.id.mon_36);
		mTv48 = (TextView) findViewById(R.id.mon_48);
		mTv60 = (TextView) findViewById(R.id.mon_60);
		mTv72 = (TextView) findViewById(R.id.mon_72);
		mTv84 = (TextView) findViewById(R.id.mon_84);
	}

	private void applyRotation(int position, float start, float end)
	{
		// The pivot is one seventh of the container's width and height, e.g. a 700 by 1400 pixel
		// container gives 100, 200.
		final float centerX = mContainer.getWidth() / 7.0f;
		final float centerY = mContainer.getHeight() / 7.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 310.0f, true);
		rotation.setDuration(50);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position, mContainer));

		mContainer.startAnimation(rotation);
	}

	/**
	 * Reads the amount and fills every result view; an empty or non-numeric field or a zero tenure
	 * shows an alert and leaves earlier results in place.
	 */
	private void validate()
	{
		try
		{
			mStrLoanAmt = mEfcMortAmt.getText().toString().trim();
			if (mStrLoanAmt.length() == 0)
			{
				this.displayAlertDialog("Please Enter Loan Amount");
			} else if (tenure == 0)
			{
				this.displayAlertDialog("Please Select Loan Tenure");
			} else
			{
				// Text that is not a number throws NumberFormatException, which the catch below
				// answers with an alert.
				double nLoanAmt = Double.parseDouble(mStrLoanAmt);
				// Tenure and rate are ints from the bars, widened to double for the power and
				// division steps.
				double nTotalmnth = tenure;
				double nIr = intrate;
				calculateInterest(nLoanAmt, nTotalmnth, nIr);
				// The seven fixed-term calls reuse the amount and rate, but each uses its own
				// month count, so their views fill in whatever the tenure bar shows.
				calculateInterest12(nLoanAmt, nTotalmnth, nIr);
				calculateInterest24(nLoanAmt, nTotalmnth, nIr);
				calculateInterest36(nLoanAmt, nTotalmnth, nIr);
				calculateInterest48(nLoanAmt, nTotalmnth, nIr);
				calculateInterest60(nLoanAmt, nTotalmnth, nIr);
				calculateInterest72(nLoanAmt, nTotalmnth, nIr);
				calculateInterest84(nLoanAmt, nTotalmnth, nIr);
			}
		} catch (NullPointerException ne)
		{
			// A NullPointerException is only printed; no alert is shown and the results from the
			// previous press stay on screen.
			ne.printStackTrace();
		} catch (NumberFormatException nfe)
		{
			this.displayAlertDialog("Please Enter Valid Loan Amount");
		}

	}

	/**
	 * Fills the three main views with the amortised instalment, built as amount*r plus
	 * amount*r/((1+r)^n-1) with r = rate/1200 and n the months passed in nYears, which equals
	 * amount*r*(1+r)^n/((1+r)^n-1). Example: 100000 at 12% over 12 months gives r = 0.01, so the
	 * instalment is 1000 + 7884.88 = 8884.88 a month, with 106618.55 paid in all and 6618.55
	 * interest.
	 */
	private void calculateInterest(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotalmnth = nYears;
		double nMRate = (nInterest) / 1200; // interest in mnth
		// At a rate of 0 this ratio is 0/0, so the result is NaN and every figure formats as NaN.
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotalmnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTvMonthlyEMI.setText(strCapitalIntMonthly);
		// Total paid uses the unrounded instalment, so it can differ by a cent from the shown
		// instalment times n: 8884.8788 * 12 gives 106618.55, not 106618.56. It goes to the total
		// payment view.
		double nTotPayedInt = (nCapIntMonthly + nIntMonthly) * nTotalmnth;
		String strTotInt = String.format("%.2f", nTotPayedInt);
		Log.d(Constants.TAG, "Total payed int  " + strTotInt);
		mTvTotalPayment.setText(strTotInt);
		// Subtracting the principal leaves the interest part, which is shown in the total interest
		// view.
		double nTotpayment = nTotPayedInt - nAmount;
		String strTotPayment = String.format("%.2f", nTotpayment);
		Log.d(Constants.TAG, "Total payment  " + strTotPayment);
		mTvTotalInt.setText(strTotPayment);

	}

	/**
	 * Uses the same instalment formula with n fixed at 12, whatever the selected tenure, and shows
	 * only the monthly figure, in mTv12. The 24 to 84 month methods below differ only in n and in
	 * the target view.
	 */
	private void calculateInterest12(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal12mnth = 12;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal12mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv12.setText(strCapitalIntMonthly);
	}

	private void calculateInterest24(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal24mnth = 24;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal24mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv24.setText(strCapitalIntMonthly);
	}

	private void calculateInterest36(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal36mnth = 36;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal36mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv36.setText(strCapitalIntMonthly);
	}

	private void calculateInterest48(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal48mnth = 48;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal48mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv48.setText(strCapitalIntMonthly);
	}

	private void calculateInterest60(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal60mnth = 60;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal60mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv60.setText(strCapitalIntMonthly);
	}

	private void calculateInterest72(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal72mnth = 72;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal72mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv72.setText(strCapitalIntMonthly);
	}

	/**
	 * This is the longest fixed term. For the 100000 at 12% example it gives 1000 + 765.27 =
	 * 1765.27 a month.
	 */
	private void calculateInterest84(double nAmount, double nYears,
			double nInterest)
	{
		double nCapIntMonthly = ((nInterest / 100) * nAmount) / 12;
		double nTotal84mnth = 84;
		double nMRate = (nInterest) / 1200; // interest in mnth
		double nCalc = (nMRate / (Math.pow(1 + nMRate, nTotal84mnth) - 1));
		double nIntMonthly = nCalc * nAmount;
		Formatter f = new Formatter();
		String strCapitalIntMonthly = String.format("%.2f", nCapIntMonthly
				+ nIntMonthly);
		Log.d(Constants.TAG, "Monthly Capital  " + strCapitalIntMonthly);
		mTv84.setText(strCapitalIntMonthly);
	}

	/**
	 * Builds and shows a modal alert with the given text. setCancelable(false) means back or an
	 * outside tap cannot dismiss it, only OK. The dialog is kept in m_aldAlert and replaced by
	 * each call, and any failure while building or showing it is printed rather than thrown.
	 */
	public void displayAlertDialog(String messageFromGui)
	{

		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					LoanActivity.this);
			builder.setMessage(messageFromGui)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id)
								{
									dialog.cancel();
								}
							});
			m_aldAlert = builder.create();

			m_aldAlert.show();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the calculate button is registered with this listener in onCreate, so no other view
		// reaches this method.
		if (v == mCalCulEmi)
		{
			validate();
			// The keyboard is hidden after validate, whether or not it showed an alert.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// The action bar's home button closes this screen rather than navigating to a parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart()
	{
		// The custom enter and exit animations are set on each start, including returns from other
		// screens.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		super.onStart();
	}
}
