/*
 * Onboarding slide that asks the user to turn off battery optimization for the app and refuses to
 * advance while it is still on. Its button is wired only on API 23 and later. On a Xiaomi device
 * it opens a manufacturer-specific battery screen, and elsewhere the standard ignore-optimization
 * request, both built by IntentHelper. The policy asks AppSettingsHelper each time it is checked,
 * so returning from settings with optimization off lets the user proceed.
 */
package pt.pse.psemobilitypanel.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.appintro.AppIntroBaseFragment;
import com.github.appintro.SlidePolicy;
import com.github.appintro.model.SliderPage;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.IntentHelper;

public class BatteryOptimizationAppIntroFragment extends AppIntroBaseFragment implements SlidePolicy {

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.battery_optimization_app_intro;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Below API 23 the button gets no listener, so tapping it does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View settingsButton = requireView().findViewById(R.id.button_battery_optimization);
            settingsButton.setOnClickListener(view1 -> navigateToBatterySettings());
        }
    }


    @Override
    public boolean isPolicyRespected() {
        // The result is inverted: the slide passes only when optimization is reported as disabled.
        return !AppSettingsHelper.getInstance().isBatteryOptimizationEnabled();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        String message = getString(R.string.hint_battery_optimization) + " \"" + getString(R.string.title_battery_optimization) + "\"";
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    private void navigateToBatterySettings() {
        try {
            Intent intent;
            // The comparison ignores case, so "Xiaomi" and "XIAOMI" both take this branch.
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                intent = IntentHelper.getXiaomiBatterySettingsIntent(requireContext());
            } else {
                intent = IntentHelper.getIgnoreBatteryOptimizationIntent();
            }
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.error_settings, Toast.LENGTH_LONG).show();
        }
    }


    public static BatteryOptimizationAppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgDrawable) {
        // Only the title, description, image and background are set, and the other SliderPage
        // fields are zero or null. The page travels as fragment arguments, so it is restored when
        // the fragment is recreated.
        SliderPage sliderPage = new SliderPage(title, description, imageDrawable, 0, 0, 0, 0, 0, null, null, bgDrawable);
        return newInstance(sliderPage);
    }

    public static BatteryOptimizationAppIntroFragment newInstance(SliderPage sliderPage) {
        BatteryOptimizationAppIntroFragment slide = new BatteryOptimizationAppIntroFragment();
        slide.setArguments(sliderPage.toBundle());
        return slide;
    }
}
