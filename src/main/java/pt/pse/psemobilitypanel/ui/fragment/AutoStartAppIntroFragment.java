/*
 * Onboarding slide that asks the user to open the device's auto-start settings and blocks moving
 * on until its button has been pressed. Pressing the button stores a shared-preferences flag and
 * then opens the auto-start screen through AutoStartPermissionHelper. If that call throws, the
 * error is logged to Bugfender and the app-details settings screen opens instead. The slide policy
 * only reads the flag back, so it does not check whether auto-start was actually granted.
 */
package pt.pse.psemobilitypanel.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bugfender.sdk.Bugfender;
import com.github.appintro.AppIntroBaseFragment;
import com.github.appintro.SlidePolicy;
import com.github.appintro.model.SliderPage;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.IntentHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;

public class AutoStartAppIntroFragment extends AppIntroBaseFragment implements SlidePolicy {

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.auto_start_app_intro;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View settingsButton = requireView().findViewById(R.id.button_auto_start);
        settingsButton.setOnClickListener(view1 -> navigateAutoStartSettings());
    }

    @Override
    public boolean isPolicyRespected() {
        // The flag defaults to false, so the slide blocks until navigateAutoStartSettings has run
        // once on this install. The key must match the one written there.
        return SharedPreferencesHelper.getInstance().getPreferences("CHANGED_AUTO_START_PERMISSION", false);
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        String message = getString(R.string.hint_auto_start_active) + " Por favor pressione o botão \"" + getString(R.string.hint_auto_start) + "\"";
        // The message joins the hint string, an instruction text and the button's label string,
        // and is shown each time the user tries to advance too early.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    private void navigateAutoStartSettings() {
        // The flag is written before the attempt, so it is already true even when the auto-start
        // call throws and the fallback screen is used.
        SharedPreferencesHelper.getInstance().setPreferences("CHANGED_AUTO_START_PERMISSION", true);
        try {
            AutoStartPermissionHelper.Companion.getInstance().getAutoStartPermission(requireContext(), true, true);
        } catch (Exception e) {
            Bugfender.e("Error - Settings autoStart", e.getMessage());
            startActivity(IntentHelper.getApplicationDetailsSettingsIntent(requireContext()));
        }
    }

    public static AutoStartAppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgDrawable) {
        SliderPage sliderPage = new SliderPage(title, description, imageDrawable, 0, 0, 0, 0, 0, null, null, bgDrawable);
        return newInstance(sliderPage);
    }

    public static AutoStartAppIntroFragment newInstance(SliderPage sliderPage) {
        AutoStartAppIntroFragment slide = new AutoStartAppIntroFragment();
        slide.setArguments(sliderPage.toBundle());
        return slide;
    }

}
