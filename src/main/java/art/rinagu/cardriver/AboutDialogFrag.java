package art.rinagu.cardriver;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog with store, website, privacy policy and email links. The host activity must implement
 * AboutDialogListener, or attaching throws.
 */
public class AboutDialogFrag extends DialogFragment {

    private Context context;

    /* Интерфейс для ответа родительскому классу */
    public interface AboutDialogListener {
        void onAboutDialogNegativeClick(DialogFragment dialog);
    }

    /* Назначение объекта */
    AboutDialogListener dialogListener;

    /* Назначение контекста родительской активити диалоговому окну */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept so the dialog builder and the click handlers can read string resources after
        // attach.
        context = activity;
        // A host that does not implement the interface makes the cast fail, and it is rethrown
        // with the activity named in the message.
        try {
            /* Создание объекта с возвратом объекта AboutDialogListener в указанном контексте */
            dialogListener = (AboutDialogListener) activity;
        } catch (ClassCastException e) {
            /* Вызов ошибки работы приложения */
            throw new ClassCastException(getActivity().toString()
                    + " must implement AboutDialogListener");
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible around the dialog content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        }
    }
    /* Объект интерфейса диалогового окна */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because the view is attached through builder.setView, not by the
        // inflater.
        View v = inflater.inflate(R.layout.dialog_about, null);
        builder.setView(v);
        /* Назначение текстовых объектов диалогового окна */
        TextView linkGp = v.findViewById(R.id.googleplay),
                website = v.findViewById(R.id.website),
                privacyPolicy = v.findViewById(R.id.privacyPolicy),
                email = v.findViewById(R.id.email);
        /* Установка слушателей для текстовых объектов диалогового окна */
        linkGp.setOnClickListener(
                getListenerLinks(context.getResources().getString(R.string.googleplay_link))
        );
        website.setOnClickListener(
                getListenerLinks(context.getResources().getString(R.string.website_link))
        );
        privacyPolicy.setOnClickListener(
                getListenerLinks(
                        context.getResources().getString(R.string.trackcleaner_privacy_policy_html)
                )
        );
        /* Слушатель для объекта, создание интенции */
        email.setOnClickListener(view -> {
            /* Назначение имени почты разработчика */
            String emailDevelopement = context.getResources().getString(R.string.info_rinagu_art);
            /* Назначение интенции */
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", emailDevelopement, null));
            /* Передача данных в интенцию */
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailDevelopement});
            /* Запуск интенции */
            startActivity(
                    Intent.createChooser(intent, "Send email...")
            );
        });
        /* Слушатель для кнопки, которая срабатывает при закрытии диалогового окна */
        Button pBtn = v.findViewById(R.id.btn_positive);
        // The listener gets this fragment here but gets null from onDismiss, so implementations
        // must accept both.
        pBtn.setOnClickListener(view -> dialogListener.onAboutDialogNegativeClick(this));
        return builder.create();
    }

    /* Функция, которая создает слушатель клика для установленного объекта по переданной ссылке */
    private View.OnClickListener getListenerLinks(String link) {
        // Each link opens through ACTION_VIEW. If no installed app handles the URI, the tap does
        // nothing.
        return view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            try {
                startActivity(
                        intent
                );
            } catch (ActivityNotFoundException ignored) {}
        };
    }

    /* Слушатель для закрытия диалогового окна через нажатие на другое пустое место */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including one that follows the button click, so the
        // listener can be called again with null.
        dialogListener.onAboutDialogNegativeClick(null);
    }
}
