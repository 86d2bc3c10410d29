/*
 * Builds the Judopay card-registration widget configuration from the payment card settings in the
 * app config and the current customer's id.
 */
package wizz.taxi.wizzcustomer.util;

import com.judopay.judokit.android.Judo;
import com.judopay.judokit.android.api.model.BasicAuthorization;
import com.judopay.judokit.android.model.Amount;
import com.judopay.judokit.android.model.Currency;
import com.judopay.judokit.android.model.PaymentWidgetType;
import com.judopay.judokit.android.model.Reference;
import com.judopay.judokit.android.model.UiConfiguration;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.CardConfig;

public class JudoUtil {


    public static Judo getJudoForAddCard(){
        return getJudoBuilder();
    }

    private static Judo getJudoBuilder(){
        // Needs the app config loaded and a customer set on MyApplication, since every link in
        // these chains is dereferenced.
        CardConfig cardConfig = AppConfigInstance.getInstance().getAppConfig().getPayment().getCardConfig();

        Reference reference = new Reference.Builder().setConsumerReference(String.valueOf(MyApplication.getInstance().getCustomer().getId())).build();
        // AVS is enabled, saved payment methods must verify the security code, and the button
        // hides the amount.
        UiConfiguration uiConfiguration = new UiConfiguration.Builder()
                .setAvsEnabled(true)
                .setShouldPaymentButtonDisplayAmount(false)
                .setShouldPaymentMethodsVerifySecurityCode(true)
                .setShouldPaymentButtonDisplayAmount(false)
                .build();


        // Sandbox mode is on whenever the config is not live; hyphens are dropped from the API id,
        // so "123-456" becomes "123456"; the amount sets GBP and no value.
        return new Judo.Builder(PaymentWidgetType.REGISTER_CARD)
                .setAuthorization(new BasicAuthorization(cardConfig.getToken(), cardConfig.getSecret()))
                .setIsSandboxed(!cardConfig.getEnvironmentLive())
                .setJudoId(cardConfig.getApiID().replace("-", ""))
                .setReference(reference)
                .setAmount(new Amount.Builder().setCurrency(Currency.GBP).build())
                .setUiConfiguration(uiConfiguration)
                .build();
    }
}
