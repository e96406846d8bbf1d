/*
 * Shows a sign-up dialog that collects name, email, phone, password and terms consent, then
 * registers the user through PassportSDK and hands off to VerifyOtpFragment. On the create button,
 * the fields are validated and the phone number, prefixed with "+", is looked up via getUserInfo.
 * An IswException coded "10404" or "404" leads to createUser and then sendMobileOtp, while a found
 * user without a verified mobile number goes straight to sendMobileOtp. Both OTP outcomes reach
 * handleOTP, which opens the verification dialog with the same options and callback and dismisses
 * this one. Options and callback travel through the arguments Bundle, and deviceLocation, filled
 * by onLocationChanged, is read when a new user is built.
 */
package com.dalverel.sdk.payment.android.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalverel.sdk.android.R;
import com.dalverel.sdk.exception.IswException;
import com.dalverel.sdk.model.RequestOptions;
import com.dalverel.sdk.model.User;
import com.dalverel.sdk.model.UserInfoRequest;
import com.dalverel.sdk.payment.IswCallback;
import com.dalverel.sdk.payment.android.PassportSDK;
import com.dalverel.sdk.payment.android.util.Util;
import com.dalverel.sdk.payment.android.util.Validation;
import com.dalverel.sdk.payment.util.TextUtils;
import com.dalverel.sdk.util.Assert;
import com.iovation.mobile.android.DevicePrint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link DialogFragment} subclass.
 */
public final class SignupFragment extends DialogFragment implements LocationListener {


    /**
     * Read from the arguments in onCreateDialog and given to every PassportSDK instance and to
     * VerifyOtpFragment.
     */
    private RequestOptions options;
    private Activity activity;
    /**
     * Gets lookup errors directly here; on the OTP path it is passed on to VerifyOtpFragment
     * instead of being called.
     */
    private IswCallback<LoginCredentials> callback;
    private static final String OPTIONS = "options", CALLBACK = "callback";
    /**
     * Holds "longitude|latitude" once onLocationChanged has run; while it is null the new user is
     * created without a location.
     */
    private String deviceLocation;

    /**
     * Stores both values as Serializable fragment arguments so they can be read back after the
     * fragment is recreated; the Assert calls reject null before anything is stored.
     */
    public static SignupFragment newInstance(RequestOptions options, IswCallback<LoginCredentials> callback)
    {
        Assert.notNull(options, "Request Options cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        Bundle args = new Bundle();
        args.putSerializable(OPTIONS,options);
        args.putSerializable(CALLBACK, callback);
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Reads back the values newInstance stored, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        options = (RequestOptions) args.getSerializable(OPTIONS);
        callback = (IswCallback<LoginCredentials>) args.getSerializable(CALLBACK);

        Assert.notNull(options, "Options cannot be null");
        Assert.notNull(callback, "Callback cannot be null");
        activity = getActivity();

        LayoutInflater factory = LayoutInflater.from(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View view = factory.inflate(R.layout.signup, null);
        builder.setView(view);

        final EditText firstName = (EditText) view.findViewById(R.id.first_name);
        final EditText lastName = (EditText) view.findViewById(R.id.last_name);
        final EditText email = (EditText) view.findViewById(R.id.email);
        final EditText phoneNumber = (EditText) view.findViewById(R.id.phone_number);

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field holds digits only, because the plus sign is drawn as a drawable, so
                // "+" is prepended before both checks. For example, typing "2348012345678" tests
                // "+2348012345678", whose 13 digits fall inside the pattern's range of 8 to 20.
                boolean isPhoneNumberInternational = PhoneNumberUtils.isGlobalPhoneNumber("+"+s.toString());
                Pattern pattern = Pattern.compile("^[+]?[0-9]{8,20}$");
                Matcher matcher = pattern.matcher("+" + s);
                boolean finalstatus = matcher.matches();

                if(!isPhoneNumberInternational || !finalstatus){
                    phoneNumber.setError("Phone number must be in international format");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The "+" is drawn as a left compound drawable so the user sees the prefix without typing
        // it; the padding is 20 pixels per character, 20 for this one-character code.
        String code = "+";
        phoneNumber.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(code), null, null,
                null);
        phoneNumber.setCompoundDrawablePadding(code.length() * 20);



        final EditText password = (EditText) view.findViewById(R.id.create_user_password);
        final EditText confirmPassword = (EditText) view.findViewById(R.id.confirm_password);
        final Button createUser = (Button) view.findViewById(R.id.create_user);

        final CheckBox termsAndCondition = (CheckBox) view.findViewById(R.id.terms_and_condition_checkBox);
        createUser.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // All six text fields go to isValidEditboxes, while only the two password fields
                // are compared for confirmation.
                List<EditText> fields = new ArrayList<>();
                fields.add(firstName);
                fields.add(lastName);
                fields.add(email);
                fields.add(phoneNumber);
                fields.add(password);
                fields.add(confirmPassword);

                List<EditText> passwordFields = new ArrayList<>();
                passwordFields.add(password);
                passwordFields.add(confirmPassword);

                // The checks short-circuit in this order, so a failed field check stops before the
                // terms, phone or network checks run, and nothing is sent unless all five pass.
                if(Validation.isValidEditboxes(fields) && Validation.isPasswordConfirmed(passwordFields)
                        && Validation.isCheckBoxSelected(termsAndCondition)
                        && Validation.isPhoneNumberValid(phoneNumber.getText().toString())
                        && Util.isNetworkAvailable(getActivity())){

                    Util.showProgressDialog(activity, "Signing Up");
                    UserInfoRequest userInfoRequest = new UserInfoRequest();
                    // Looks up by the "+"-prefixed phone number, the same value later stored as
                    // the new user's mobile number.
                    userInfoRequest.setUsername("+" + phoneNumber.getText().toString());

                    new PassportSDK(activity, options).getUserInfo(userInfoRequest, new IswCallback<User>() {
                        @Override
                        public void onError(Exception error) {

                            // Only these two IswException codes lead to account creation; any
                            // other error, including non-IswException errors, hides the progress
                            // dialog and goes to the caller's callback.
                            if(error instanceof IswException &&
                                    ("10404".equals(((IswException) error).getCode())
                                    || "404".equals(((IswException) error).getCode()))){
                                final User user = new User();
                                user.setFirstName(firstName.getText().toString());
                                user.setLastName(lastName.getText().toString());
                                user.setPassword(password.getText().toString());
                                user.setEmail(email.getText().toString());
                                user.setMobileNo("+" + phoneNumber.getText().toString());

                                String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);

                                user.setDeviceId(deviceId);
                                // The new account's username is the email, even though the lookup
                                // above was done by phone number.
                                user.setUsername(user.getEmail());
                                if (deviceLocation != null) {
                                    user.setDeviceLocation(deviceLocation);
                                }

                                Util.hide_keyboard(getActivity());

                                // The DevicePrint blackbox is attached as redId only when it is
                                // not null.
                                String redId = DevicePrint.getBlackbox(getActivity().getApplicationContext());

                                if (redId != null){
                                    user.setRedId(redId);
                                }

                                // A creation failure ends the flow with an error dialog showing
                                // the message; the caller's callback is not called on this path.
                                new PassportSDK(activity, options).createUser(user, new IswCallback<User>() {
                                    @Override
                                    public void onError(Exception error) {
                                        Util.hideProgressDialog();
                                        Util.notify(activity, "Error", error.getMessage(), "Close", false);
                                    }

                                    @Override
                                    public void onSuccess(User response) {
                                        // The OTP send result does not change the outcome: success
                                        // and error both call handleOTP, so verification opens
                                        // either way.
                                        new PassportSDK(activity, options).sendMobileOtp(user, new IswCallback<Object>() {
                                            @Override
                                            public void onError(Exception error) {
                                                handleOTP(user);
                                            }

                                            @Override
                                            public void onSuccess(Object response) {
                                                handleOTP(user);
                                            }
                                        });
                                    }
                                });
                            } else {
                                Util.hideProgressDialog();
                                callback.onError(error);
                            }
                        }

                        @Override
                        public void onSuccess(final User response) {
                            // The password from the form is set on the returned user before that
                            // object goes on to OTP verification.
                            response.setPassword(password.getText().toString());
                            // A non-blank verified mobile number stops the flow: the progress
                            // dialog is hidden and the error is shown on the phone field.
                            if(!TextUtils.isBlank(response.getVerifiedMobileNo())) {
                                Util.hideProgressDialog();
                                phoneNumber.setError("Mobile No is already in use");
                                phoneNumber.requestFocus();
                            } else {
                                new PassportSDK(activity, options).sendMobileOtp(response, new IswCallback<Object>() {
                                    @Override
                                    public void onError(Exception error) {
                                        handleOTP(response);
                                    }

                                    @Override
                                    public void onSuccess(Object otpResponse) {
                                        handleOTP(response);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        return builder.create();
    }

    /**
     * Closes the progress dialog opened in onClick, shows the OTP dialog, and dismisses this one
     * with dismissAllowingStateLoss, which does not throw if the activity's state has already been
     * saved.
     */
    private void handleOTP(User response) {
        Util.hideProgressDialog();
        VerifyOtpFragment verifyOtpFragment = VerifyOtpFragment.newInstance(response, options, callback);
        FragmentManager fragmentManager = activity.getFragmentManager();
        verifyOtpFragment.show(fragmentManager, "verifyOtpFragment");
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location != null) {
            // Longitude comes first, then "|", then latitude, each written in String.valueOf form,
            // e.g. 3.38 and 6.52 give "3.38|6.52".
            deviceLocation = String.format("%s|%s", location.getLongitude(), location.getLatitude());
        }
    }

    /**
     * Status and provider changes are ignored; only onLocationChanged updates state.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Draws a fixed string in black, anti-aliased, at text size 30 and left-aligned, and is used
     * here to show the "+" prefix inside the phone field.
     */
    private final class TextDrawable extends Drawable {
        private final String text;
        private final Paint paint;

        public TextDrawable(String text) {
            this.text = text;
            this.paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(30f);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(text, 0, 6, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        /**
         * Reported as translucent because only the glyph pixels are painted.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Writes options and callback under the same keys as the arguments; onCreateDialog reads them
     * from the arguments, not from this Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(OPTIONS, options);
        outState.putSerializable(CALLBACK, callback);
        super.onSaveInstanceState(outState);
    }
}
