/*
 * Collects a new user's sign-in details (email, password entered twice, three topic choices and
 * three newsletter flags) and exposes them through getters for the hosting screen. On creation it
 * posts a request for the topic list, and on success it fills two parallel lists: one with topic
 * names and one with topic ids in the same order. Tapping a choice field records which field is
 * active in mChoice and shows the names in a list dialog. The selection callback then maps the
 * picked index to an id through the id list and stores it with PreferenceHelper. checkInput
 * validates fields in a fixed order, and check box events keep the 0/1 flags current.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.NetworkUtil;

public class LoginDetailsFragment extends Fragment implements View.OnClickListener, IListDialogListener,
        CompoundButton.OnCheckedChangeListener {

    EditText etEmail, etPassword, etRetypePassword, etFirstChoice, etSecondChoice, etThirdChoice;

    /**
     * Topic names and ids are index-aligned: position i in topicNameList belongs to
     * topicId.get(i). topicId is only created when a successful response arrives, so it is null
     * before then.
     */
    ArrayList<String> topicNameList = new ArrayList<String>();
    ArrayList<Integer> topicId;
    /**
     * mChoice holds 1, 2 or 3 for the choice field whose dialog was opened last, and
     * onListItemSelected uses it to route the selection.
     */
    int fChoiceId, sChoiceId, tChoiceTd, mChoice;
    private AppCompatCheckBox cbMonthlyCopy, cbMonthlyEnewsDetails, cbQuartlyCourse;

    /**
     * Flags use 1 for checked and 0 for unchecked. They change only in onCheckedChanged, so until
     * a box is toggled they keep these starting values whatever the layout shows.
     */
    int monthlyCopy = 1,
        monthlyEnewsDetails = 1,
        mothlyQuartlyCourse = 0;


    public LoginDetailsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic request starts before any view exists and its result arrives asynchronously,
        // so the choice fields may be tapped before any topics are loaded.
        if (NetworkUtil.isConnectedToNetwork(getActivity())) requestUrl();
        else
            Message.message(getActivity(), "Sorry, we are unable to connect with the Careerboard server at the moment. Please try again later.");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_login_details, container, false);




        etFirstChoice = (EditText) v.findViewById(R.id.et_first_choice);
        etSecondChoice = (EditText) v.findViewById(R.id.et_second_choice);
        etThirdChoice = (EditText) v.findViewById(R.id.et_third_choice);
        etEmail = (EditText) v.findViewById(R.id.et_email_address_login);
        etPassword = (EditText) v.findViewById(R.id.password);
        etRetypePassword = (EditText) v.findViewById(R.id.re_type_password);

        cbMonthlyCopy = (AppCompatCheckBox) v.findViewById(R.id.cb_monthly_copy);
        cbMonthlyEnewsDetails = (AppCompatCheckBox) v.findViewById(R.id.cb_monthly_enews_details);
        cbQuartlyCourse = (AppCompatCheckBox) v.findViewById(R.id.cb_quartly_course);

        cbMonthlyEnewsDetails.setOnCheckedChangeListener(this);
        cbMonthlyCopy.setOnCheckedChangeListener(this);
        cbQuartlyCourse.setOnCheckedChangeListener(this);


        etFirstChoice.setOnClickListener(this);
        etSecondChoice.setOnClickListener(this);
        etThirdChoice.setOnClickListener(this);

        return v;
    }


    // this method is for topic names

    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The non-cancelable progress dialog blocks the screen until the request ends; both
        // callbacks dismiss it.
        final ProgressDialog prgDialog = new ProgressDialog(getActivity());
        prgDialog.setMessage("Please Wait.....");
        prgDialog.setCancelable(false);
        prgDialog.show();
        // Set Http response from web service
        client.post("http://www.careerboard.example/Webservices/Topics.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed to submit");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                prgDialog.dismiss();

                try {
                    // Topics are read only when the "Sucess" field equals 1; otherwise the lists
                    // are left unchanged. Example: topics [{topic_id:4, topic_name:"Art"}] gives
                    // topicNameList ["Art"] and topicId [4].
                    int success = new JSONObject(res).getInt("Sucess");
                    Log.v("success", success + "");
                    if (success == 1) {

                        JSONArray jsonArrayTopics = new JSONObject(res).getJSONArray("topics");
                        topicId = new ArrayList<Integer>();
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            // The local topicId shadows the field, which is why the add below goes
                            // through LoginDetailsFragment.this.
                            int topicId = item.getInt("topic_id");
                            String topicName = item.getString("topic_name");
                            LoginDetailsFragment.this.topicId.add(topicId);
                            topicNameList.add(topicName);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed, so items parsed before it stay in both lists.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // mChoice is set right after the dialog is shown, but the selection callback runs later,
        // so it sees the new value.
        switch (v.getId()) {
            case R.id.et_first_choice:
                openFirstChoiceDialog();
                mChoice = 1;
                break;
            case R.id.et_second_choice:
                openSecondChoiceDialog();
                mChoice = 2;
                break;
            case R.id.et_third_choice:
                openThirdchoiceDialog();
                mChoice = 3;
                break;
            default:
                break;
        }
    }

    // this method is used for choose third choice
    private void openThirdchoiceDialog() {
        // The dialog items are a snapshot of topicNameList taken now; if no topics have loaded,
        // the list is empty.
        final String[] items = topicNameList.toArray(new String[topicNameList.size()]);
        // The request code given to setTargetFragment is not read by onListItemSelected, which
        // relies on mChoice instead.
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Third Choice").setItems(items).
                setTargetFragment(this, 1).hideDefaultButton(true).show();
    }

    // this method is used for choose second choice
    private void openSecondChoiceDialog() {
        final String[] items = topicNameList.toArray(new String[topicNameList.size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Second Choice").setItems(items).
                setTargetFragment(this, 2).hideDefaultButton(true).show();

    }

    // this method is used for choose first choice
    private void openFirstChoiceDialog() {
        final String[] items = topicNameList.toArray(new String[topicNameList.size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("First Choice").setItems(items).
                setTargetFragment(this, 3).hideDefaultButton(true).show();
    }

    @Override
    public void onListItemSelected(String s, int i) {
        // i is the position in the dialog items, which matches the index into topicId; picking the
        // second item stores topicId.get(1).
        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        if (mChoice == 1) {
            etFirstChoice.setText(s);
            fChoiceId = topicId.get(i);
            preferenceHelper.setTopicOneId(fChoiceId);

        } else if (mChoice == 2) {
            etSecondChoice.setText(s);
            sChoiceId = topicId.get(i);
            preferenceHelper.setTopicTwoId(sChoiceId);

        } else if (mChoice == 3) {
            etThirdChoice.setText(s);
            tChoiceTd = topicId.get(i);
            preferenceHelper.setTopicThreeId(tChoiceTd);
        }
    }

    // check input is valid or invalid; returns true while the input is invalid

    public boolean checkInput() {
        // The checks are nested, so each one runs only after all earlier ones pass and at most one
        // error is shown per call. The order is: email present, password present, retype present,
        // the three choices present, email format, password length, passwords equal. The method
        // returns false only when every check passes. A mismatch shows a Toast rather than a field
        // error.
        boolean invalid = true;

        if (isEmpty(etEmail))
            etEmail.setError("Please Enter Email");
        else {
            etEmail.setError(null);
            etEmail.clearFocus();

            if (isEmpty(etPassword))
                etPassword.setError("Please Enter Password");

            else {
                etPassword.setError(null);
                etPassword.clearFocus();

                if (isEmpty(etRetypePassword))
                    etRetypePassword.setError("Please Enter Password again");
                else {
                    etRetypePassword.setError(null);
                    etRetypePassword.clearFocus();

                    if (isEmpty(etFirstChoice))
                        etFirstChoice.setError("This field is Required");
                    else {
                        etFirstChoice.setError(null);
                        etFirstChoice.clearFocus();

                        if (isEmpty(etSecondChoice))
                            etSecondChoice.setError("This field is Required");
                        else {
                            etSecondChoice.setError(null);
                            etSecondChoice.clearFocus();

                            if (isEmpty(etThirdChoice))
                                etThirdChoice.setError("This field is Required");
                            else {
                                etThirdChoice.setError(null);
                                etThirdChoice.clearFocus();

                                String emaild = etEmail.getText().toString();
                                if (!isValidEmail(emaild))
                                    etEmail.setError("Email is not valid");
                                else {
                                    String password = etPassword.getText().toString();
                                    String retypePassword = etRetypePassword.getText().toString();

                                    // The password needs at least five characters: "abcd" fails
                                    // and "abcde" passes.
                                    if (password.length() < 5)
                                        etPassword.setError(" ... should be at least 5 characters.");
                                    else {
                                        if (!password.equals(retypePassword))
                                            Toast.makeText(getActivity(), "Password dose not match", Toast.LENGTH_SHORT).show();
                                        else invalid = false;
                                    }

                                }

                            }
                        }
                    }
                }
            }

        }


        return invalid;
    }

    // this method is used for get password
    public String getPassword() {
        // These getters read the fields' current text when called, so onCreateView must have run
        // first.
        return etPassword.getText().toString();
    }

    // this method is used for get Email
    public String getEmail() {
        return etEmail.getText().toString();
    }


    // this method is used for get first choice
    public String getFirstChoice() {
        return etFirstChoice.getText().toString();
    }

    // this method is used for get second choice
    public String getSecondChoice() {
        return etSecondChoice.getText().toString();
    }

    // this method is used for get third choice
    public String getThirdChoice() {
        return etThirdChoice.getText().toString();
    }


    /**
     * check edittext field is empty or not
     */
    public boolean isEmpty(EditText etText) {
        // Trimming makes a field holding only spaces count as empty.
        return etText.getText().toString().trim().length() <= 0;
    }


    /**
     * check email is valid or invalid
     */
    public static boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * sets the flag belonging to the changed check box from its checked state
     */

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        // Only the three newsletter boxes are handled; any other id leaves all flags unchanged.
        switch (id) {

            case R.id.cb_monthly_copy:
                if (!isChecked) {
                    monthlyCopy = 0;
                } else {
                    monthlyCopy = 1;
                }
                break;
            case R.id.cb_monthly_enews_details:
                if (!isChecked) {
                    monthlyEnewsDetails = 0;

                } else
                    monthlyEnewsDetails = 1;
                break;
            case R.id.cb_quartly_course:
                if (!isChecked)
                    mothlyQuartlyCourse = 0;
                else
                    mothlyQuartlyCourse = 1;
                break;
        }
    }


    // this method is used for get monthly copy
    public int getMonthlyCopy() {
        // The returned value is 1 if the box was last checked and 0 if it was last unchecked.
        return monthlyCopy;
    }

    // this method is used for get monthly e-news choice

    public int getMonthlyEnewsDetails() {
        return monthlyEnewsDetails;
    }

    // this method is used for get quarterly course choice
    public int getMothlyQuartlyCourse() {
        return mothlyQuartlyCourse;
    }
}
