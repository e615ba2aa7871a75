/*
 * Holds a profile form for title, name, address, city, town, county, postcode and telephone, with
 * getters for each field and a required-field check. When the device is online, creation posts to
 * a counties web service and fills two parallel lists: county names and county ids. Tapping the
 * title or county field opens a list dialog that reports back through onListItemSelected.
 * mEdittext tells that callback which field the selection is for. Picking a county writes its id,
 * taken from the same index as the name, to PreferenceHelper.
 */
package uk.co.norlanex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.NetworkUtil;

public class ProfileDetailsFragment extends Fragment implements  View.OnClickListener,IListDialogListener {
    EditText etTitle, etCountry, etFirstName, etSurName, etAddressOne, etAddressTwo, etCity, etTown, etPostCode, etTelephone;
    /**
     * The id of the most recently selected county, copied from integerList.
     */
    int counrtyId;
    OnHeadlineSelectedListener mCallback;
    /**
     * Index i in countryList and index i in integerList describe the same county because both are
     * appended together. integerList stays null until a successful response arrives.
     */
    ArrayList<String> countryList = new ArrayList<String>();
    ArrayList<Integer> integerList;

    /**
     * The title choices; etTitle is prefilled with the first one.
     */
    final String[] itemsTitle={"Mr", "Miss", "Mrs", "Ms", "Sir"};
    // 1 = title field, 2 = county field; tells which field a dialog selection fills
    int mEdittext;
    PreferenceHelper regHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When offline no request is made, so countryList stays empty and the county dialog opens
        // with no items.
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {
            requestUrl();

        }
        else {
            Message.message(getActivity(),"Sorry, we are unable to connect with the Quest server at the moment. Please try again later.");
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add entries to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_details, container, false);
        etTitle = (EditText) v.findViewById(R.id.et_title_profile);
        etTitle.setText(itemsTitle[0]);
        etCountry = (EditText) v.findViewById(R.id.et_country);
        etFirstName = (EditText) v.findViewById(R.id.et_first_name);
        etSurName = (EditText) v.findViewById(R.id.et_sur_name);
        etAddressOne = (EditText) v.findViewById(R.id.et_address_one);
        etAddressTwo = (EditText) v.findViewById(R.id.et_address_two);
        etTown = (EditText) v.findViewById(R.id.et_twon);
        etCity= (EditText) v.findViewById(R.id.et_city);
        etPostCode = (EditText) v.findViewById(R.id.et_postcode);
        etTelephone= (EditText) v.findViewById(R.id.et_telephone);
        regHelper = new PreferenceHelper(getActivity());
        etTitle.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("safsad", "detrouyewr");
    }
    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);
    }

    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.course-portal.example/Webservices/Counties.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    // The body is parsed as JSON. Only a "Sucess" value of 1 fills the lists; any
                    // other value leaves them unchanged and shows no message.
                    if (new JSONObject(res).getInt("Sucess") == 1) {
                        JSONArray country = new JSONObject(res).getJSONArray("counties");
                        integerList = new ArrayList<Integer>();
                        for (int i = 0; i < country.length(); i++) {
                            JSONObject item = country.getJSONObject(i);
                            int couid= item.getInt("county_id");
                            String cName = item.getString("county");
                            integerList.add(couid);
                            countryList.add(cName);


                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here and shows the failure message.
                    // Counties appended before the error stay in both lists.
                    e.printStackTrace();
                    Message.message(getActivity(), "Failed To Retrieve Data");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP or network failure leaves both lists as they were and shows the same
                // message.
                Message.message(getActivity(), "Failed To Retrieve Data");
            }
        });
    }





    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_country:
                // Setting the flag after show() is enough, because the selection callback only
                // fires later when the user taps an item.
                openCountryDialog();
                mEdittext=2;
                break;

            case R.id.et_title_profile:
                openTitleDialog();
                mEdittext=1;
                break;
            default:
                ;
        }

    }

    private void openCountryDialog() {
        // The item array is a snapshot taken at tap time, so counties arriving later appear on the
        // next tap.
        String [] items=new String[countryList.size()];
        items=countryList.toArray(items);
        // Both dialogs target this fragment with the same request code 1, which is why mEdittext
        // is needed to tell the two selections apart.
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select County")
                .setItems(items)
                .setTargetFragment(this, 1)
                .hideDefaultButton(true)
                .show();
    }


    private void openTitleDialog() {
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select Title ")
                .setItems(itemsTitle)
                .setTargetFragment(this, 1)
                .hideDefaultButton(true)
                .show();
    }

    @Override
    public void onListItemSelected(String s, int i) {
        // A value of 1 fills the title; a value of 2 fills the county and stores its id. Any other
        // value ignores the selection.
        if (mEdittext==1){
            etTitle.setText(s);}
        else if(mEdittext==2){
            etCountry.setText(s);
             // The dialog's index i selects the id at the same position in integerList, matching
             // the name shown. For example, the third name listed gives the third id received.
             counrtyId=integerList.get(i);
            PreferenceHelper pf=new PreferenceHelper(getActivity());
            pf.setCountryId(counrtyId);

        }
    }


    /**
     * These getters return the fields' current text, so they work only after onCreateView has
     * bound the EditTexts.
     */
    public  String getTitle(){
        return etTitle.getText().toString();
    }
    public  String  getFirstName(){
        return etFirstName.getText().toString();
    }

    public  String getSurName(){
        return  etSurName.getText().toString();
    }
    public  String  getAddressOne(){
        return etAddressOne.getText().toString();
    }
    public  String getAddressTwo(){
        return etAddressTwo.getText().toString();
    }
    public String getTown(){
        return etTown.getText().toString();
    }
    public  String getCity(){
        return etCity.getText().toString();
    }
    public  String getCountry(){
        return etCountry.getText().toString();
    }
    public  String getTelephone(){
        return etTelephone.getText().toString();
    }
    public  String getPostcode(){
        return etPostCode.getText().toString();
    }

    // Returns true when a required field is empty
    public boolean checkInput() {
        // The checks are nested in the order title, first name, surname, address one, city,
        // county, postcode. Only the first empty field gets an error, and earlier fields have
        // theirs cleared and lose focus. Address two, town and telephone are not checked. For
        // example, title "Mr" with first name "  " flags the first name, returns true, and leaves
        // later fields untouched.
        boolean retValue = false;
        if (isEmpty(etTitle)) {
            etTitle.setError("This Field is Required");
            retValue = true;
        } else {
            etTitle.setError(null);
            etTitle.clearFocus();
            if (isEmpty(etFirstName)) {
                etFirstName.setError("This Field is Required");
                retValue = true;
            } else {
                etFirstName.setError(null);
                etFirstName.clearFocus();
                if (isEmpty(etSurName)) {
                    etSurName.setError("This Field is Required");
                    retValue = true;
                } else {
                    etSurName.setError(null);
                    etSurName.clearFocus();
                    if (isEmpty(etAddressOne)) {
                        etAddressOne.setError("This Field is Required");
                        retValue = true;
                    } else {
                        etAddressOne.setError(null);
                        etAddressOne.clearFocus();
                        if (isEmpty(etCity)) {
                            etCity.setError("This Field is Required");
                            retValue = true;
                        } else {
                            etCity.setError(null);
                            etCity.clearFocus();

                            if (isEmpty(etCountry)) {
                                etCountry.setError("This Field is Required");
                                retValue = true;
                            } else {
                                etCountry.setError(null);
                                etCountry.clearFocus();
                                if (isEmpty(etPostCode)) {
                                    etPostCode.setError("This Field is Required");
                                    retValue = true;
                                } else {
                                    etPostCode.setError(null);
                                    etPostCode.clearFocus();

                                }
                            }
                        }
                    }
                }

            }
        }
        return retValue;
    }
    private boolean isEmpty(EditText etText) {
        // Text is trimmed first, so a field holding only spaces counts as empty.
        if (etText.getText().toString().trim().length() > 0)
            return false;
        else
            return true;
    }

}
