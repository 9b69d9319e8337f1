/*
 * Settings screen built from an XML resource with the platform PreferenceFragment. It keeps the
 * slideshow speed summary in step with the chosen value and forwards taps on the unlock entry to
 * the host's UnlockListener. When premium is already owned, it enables the mirror option and
 * removes the unlock entry.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TiePreferenceFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    Preference unlockPremium;
    Preference mirrorDisplay;
    UnlockListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement UnlockListener, or this cast throws ClassCastException.
        mListener = (UnlockListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.tie_preferences);

        unlockPremium = getPreferenceScreen().findPreference("unlock_pref");
        mirrorDisplay = getPreferenceScreen().findPreference(TieDetailFragment.PREF_IF_MIRROR);
        unlockPremium.setOnPreferenceClickListener(this);
        // Read with the same key and default as TieDetailFragment.playAnimation, so the summary
        // matches the interval actually used.
        String value = getPreferenceManager().getSharedPreferences().getString(CompatSettingActivity.SLIDE_SHOW_SPEED, getString(R.string.slideshow_speed_default));
        // Must run after unlockPremium and mirrorDisplay are looked up. It enables the mirror
        // option and drops the unlock entry.
        if (((TieDeluxeApplication) getActivity().getApplication()).isPremiumFeature())
            applyPurchase();
        // Only this preference gets the change listener, so onPreferenceChange always receives its
        // value.
        Preference slideShowSpeedPref = getPreferenceScreen().findPreference("slideshow_speed");
        slideShowSpeedPref.setOnPreferenceChangeListener(this);
        // Indices 0 to 3 match the four intervals in TieDetailFragment.playAnimation; any other
        // value leaves the summary unchanged.
        setSpeedSummary(slideShowSpeedPref, Integer.parseInt(value));
    }

    private void setSpeedSummary(Preference preference, int speed) {
        switch (speed) {
            case 0:
                preference.setSummary(R.string.speed_2);
                break;
            case 1:
                preference.setSummary(R.string.speed_3);
                break;
            case 2:
                preference.setSummary(R.string.speed_5);
                break;
            case 3:
                preference.setSummary(R.string.speed_10);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value arrives as a decimal string; returning true lets it be saved.
        setSpeedSummary(preference, Integer.parseInt((String) newValue));
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled.
        mListener.onClickUnlock();
        return true;
    }

    /**
     * Relies on both preferences found in onCreate, so it must only be called after onCreate has
     * run.
     */
    public void applyPurchase() {
        mirrorDisplay.setEnabled(true);
        getPreferenceScreen().removePreference(unlockPremium);
    }

    public interface UnlockListener {
        public void onClickUnlock();
    }
}
