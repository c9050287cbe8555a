/*
 * Lets the user type a phone number and open a WhatsApp chat for it, with a popup of recently
 * opened numbers and a banner ad. The open button trims and validates the input, counts the press
 * in AppPrefs, and then either shows a feedback prompt or hands the number to PhoneUtils, which
 * records it in RecentNumbers and launches the chat. A failure there shows a snackbar offering to
 * install WhatsApp. Numbers arriving in intents or picked from the popup are written into the
 * field without a leading plus, and back presses first close the popup, then clear the field.
 */
package ixranix.com.openforwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yandex.metrica.YandexMetrica;

public class NumberFragment extends TabFragment {
    private EditText numberField;
    private ListPopupWindow recentPopup;
    private AdView adView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.number_tab, container, false);
        numberField = rootView.findViewById(R.id.phone);

        Button b = rootView.findViewById(R.id.open);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                YandexMetrica.reportEvent("open whatsapp pressed");
                // Trimming before validation means surrounding spaces never fail isValidNumber;
                // the trimmed text is also what gets opened.
                final String number = numberField.getText().toString().trim();

                if (PhoneUtils.isValidNumber(number)) {
                    YandexMetrica.reportEvent("validNumber: " + number);

                    ((MainActivity) getActivity()).hideKeyboard();

                    try {
                        int openCount = AppPrefs.incrementOpenCount(getContext());
                        // On every 20th press (20, 40, ...) while feedback has not been given, the
                        // dialog replaces the chat launch, so that press opens nothing; the
                        // counter still advances.
                        if (openCount % 20 == 0 && !AppPrefs.isFeedbackGiven(getContext())) {
                            showFeedbackDialog();
                        } else {
                            PhoneUtils.openWhatsAppChat(getActivity(), number);
                            YandexMetrica.reportEvent("openWhatsApp ok");
                        }

                    } catch (Exception e) {
                        // Reached when openWhatsAppChat throws, which it does when no activity
                        // resolves the WhatsApp intent; the event also records whether the package
                        // is installed.
                        YandexMetrica.reportEvent("openWhatsApp exception; whatsapp installed: " + PhoneUtils.isPackageInstalled("com.whatsapp", getActivity().getPackageManager()));
                        Snackbar s = Snackbar.make(v, "WhatsApp not found", Snackbar.LENGTH_LONG);
                        s.setAction("Install", new View.OnClickListener () {
                            public void onClick(View v) {
                                YandexMetrica.reportEvent("install whatsapp pressed");
                                // The market scheme opens the store app; when none handles it,
                                // ActivityNotFoundException falls back to the web listing.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")));
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")));
                                }
                            }
                        });
                        s.show();
                    }

                } else {
                    YandexMetrica.reportEvent("invalidNumber: " + number);
                    numberField.setError(getString(R.string.invalid_number));
                }
            }
        });

        View recent = rootView.findViewById(R.id.recent);
        recent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideKeyboard();
                showRecentNumbers(v);
            }
        });

        // Prefills the field from the intent that started the activity; later intents arrive
        // through handleNewIntent.
        fillNumberFromIntent(getActivity().getIntent());

        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    public void fillNumberFromIntent(Intent intent) {
        String number = intent.getStringExtra("number");
        // numberField is null before onCreateView has run, so a number delivered earlier is
        // dropped.
        if (number != null && numberField != null) {
            numberField.setText(PhoneUtils.stripPlus(number));
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        fillNumberFromIntent(intent);
    }

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is not cancelable, so the user must pick yes or no; no leaves the flag unset
        // and the prompt returns at the next multiple of 20.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.feedback))
                .setMessage(getString(R.string.feedback_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is set before the store page opens, which stops all later
                        // prompts.
                        AppPrefs.setFeedbackGiven(getContext(), true);
                        ((MainActivity) getActivity()).openStorePage();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //nothing;
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Requires the view to exist, since numberField is used without a null check.
     */
    public void setNumber(String number) {
        numberField.setText(PhoneUtils.stripPlus(number));
    }

    private void showRecentNumbers(View anchor) {
        RecentNumbers recent = new RecentNumbers(getActivity());
        // A fresh RecentNumbers reads storage each time, so the popup reflects the latest saved
        // list.
        final String[] data = recent.getRecent();

        if (data.length == 0) {
            Toast.makeText(getContext(), getString(R.string.no_recent), Toast.LENGTH_LONG).show();
        } else {
            // The popup is kept in a field so handleBackPressed can dismiss it.
            recentPopup = new ListPopupWindow(getActivity());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, data);
            recentPopup.setAnchorView(anchor);
            recentPopup.setAdapter(adapter);
            // The width is in pixels.
            recentPopup.setWidth(600);
            recentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    YandexMetrica.reportEvent("recent row pressed");
                    // position indexes into the same array the adapter was built from, captured as
                    // final.
                    String item = data[position];
                    numberField.setText(PhoneUtils.stripPlus(item));
                    recentPopup.dismiss();
                }
            });
            recentPopup.show();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true when back was consumed: an open popup is dismissed first, otherwise a
        // non-empty field is cleared; only with neither does back pass on.
        if (recentPopup != null && recentPopup.isShowing()) {
            recentPopup.dismiss();
            return true;
        } else if (numberField.getText().toString().length() > 0) {
            numberField.setText("");
            return true;
        }
        return false;
    }
}
