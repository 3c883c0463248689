/*
 * Builds the main screen: it inflates the layout, fills a shared static list with 84 fixed
 * ringtone entries, shows them in a RecyclerView with a linear layout, and links a discrete seek
 * bar to the device's music-stream volume. All of the work happens in onCreateView. That method
 * clears the list before refilling it, so each new view starts from the same entries in the same
 * order. The list and the RecyclerView are static, so other code can reach the current catalogue
 * and list view without a fragment reference. Each onCreateView call replaces that view reference
 * and refills the same list object.
 */
package ir.valrorel.ringtone;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.valrorel.ringtone.Utils.Adapters.RingtoneRecyclerAdapter;
import ir.valrorel.ringtone.Utils.AppAssistant;
import ir.valrorel.ringtone.Utils.Structs.RingtoneStructure;
import ir.valrorel.ringtone.Utils.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MainFragment extends Fragment {

    /**
     * Static, so it outlives any one fragment instance; it points at the view from the most recent
     * onCreateView call.
     */
    public static RecyclerView main_recyclerview;
    /**
     * One list for the whole process, filled in onCreateView and passed to the adapter; its
     * insertion order is the order the adapter receives.
     */
    public static List<RingtoneStructure> ringtoneList = new ArrayList<>();
    /**
     * Assigned in onCreateView before the seek bar listener is attached, so the listener never
     * reads it as null.
     */
    private AudioManager audioManager = null;
    TextView volume_text;
    DiscreteSeekBar volume_bar;
    AppAssistant appAssistant;
    TinyDB tinyDB;
    private boolean isUserScrolling = false;
    private boolean isListGoingUp = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.main_fragment, container, false);

        appAssistant = new AppAssistant(getContext());
        tinyDB = new TinyDB(getContext());

        // The list is static, so it must be cleared first. Without this, each time the view is
        // recreated, for example after a configuration change, another 84 entries would be
        // appended and every ringtone would appear twice.
        ringtoneList.clear();

        volume_text = view.findViewById(R.id.volume_text);
        // The bold style is requested on top of the shared AppAssistant.FONT typeface rather than
        // through a separate bold font.
        volume_text.setTypeface(AppAssistant.FONT, Typeface.BOLD);

        volume_bar = view.findViewById(R.id.volume_bar);

        // Stored in the static field, so after a recreate any reader of main_recyclerview sees the
        // new view, not the previous one.
        main_recyclerview = view.findViewById(R.id.main_recyclerview);

        // The arguments are a numeric ID, the display title, a file name string and the raw
        // resource holding the audio. IDs 80–84 are declared first here and also lead the list
        // below.
        RingtoneStructure babel = new RingtoneStructure(80, "Babel", "babel.mp3", R.raw.babel);

        RingtoneStructure europesSkies = new
                RingtoneStructure(81, "Europes Skies", "europes_skies.mp3", R.raw.europes_skies);

        RingtoneStructure narcos = new RingtoneStructure(82, "Narcos", "narcos.mp3", R.raw.narcos);

        RingtoneStructure ringtonePlus2 = new
                RingtoneStructure(83, "Ringtone Plus 2", "ringtone_plus_2.mp3", R.raw.ringtone_plus_2);

        RingtoneStructure ringtonePlus3 = new
                RingtoneStructure(84, "Ringtone Plus 3", "ringtone_plus_3.mp3", R.raw.ringtone_plus_3);

        // IDs 1–79 follow in ID order. The file name string is written out separately and does not
        // always match the resource name; for example, ID 51 pairs the resource okea with another
        // file name. Changing one therefore does not change the other.
        RingtoneStructure guitarHish = new RingtoneStructure(1, "Guitar Hish", "guitar_hish.mp3", R.raw.guitar_hish_1);
        RingtoneStructure heartLess = new RingtoneStructure(2, "Heart Less", "hearthless.mp3", R.raw.heartless_2);
        RingtoneStructure iMissYou = new RingtoneStructure(3, "I Miss You", "imissyou.mp3", R.raw.i_miss_you_3);
        RingtoneStructure ringtonePlus = new RingtoneStructure(4, "Ringtone Plus", "ringtoneplus.mp3", R.raw.ringtone_plus_4);
        RingtoneStructure metalPhone = new RingtoneStructure(5, "Metal Phone", "metalphone.mp3", R.raw.metalphone_5);
        RingtoneStructure rockOn = new RingtoneStructure(6, "Rock On", "rockon.mp3", R.raw.rock_on_6);
        RingtoneStructure guitarDream = new RingtoneStructure(7, "Guitar Dream", "guitardream.mp3", R.raw.guitar_dream_7);
        RingtoneStructure shahrzad3 = new RingtoneStructure(8, "Shahrzad 3", "shahrzad3.mp3", R.raw.shahrzad_3_8);
        RingtoneStructure appleRing = new RingtoneStructure(9, "Apple Ring", "apple_ring.mp3", R.raw.apple_ring);
        RingtoneStructure armyWakeUp = new RingtoneStructure(10, "Army Wake Up", "army_wake_up.mp3", R.raw.army_wake_up);
        RingtoneStructure assassinsCreed = new RingtoneStructure(11, "Assasins Creed", "assassins_creed_4.mp3", R.raw.assassins_creed_4);
        RingtoneStructure awesomeRhythm = new RingtoneStructure(12, "Awesome Rhythm", "awesome_rhythm_music.mp3", R.raw.awesome_rhythm_music);
        RingtoneStructure bananaSong = new RingtoneStructure(13, "Banana Song", "banana_song.mp3", R.raw.banana_song);
        RingtoneStructure bell = new RingtoneStructure(14, "Bell", "bell.mp3", R.raw.bell);
        RingtoneStructure bestFlute = new RingtoneStructure(15, "Best Flute", "best_flute.mp3", R.raw.best_flute);
        RingtoneStructure canonPiano = new RingtoneStructure(16, "Canon Piano", "canon_piano.mp3", R.raw.canon_piano);
        RingtoneStructure celticIrish = new RingtoneStructure(17, "Celtic Irish", "celtic_irish.mp3", R.raw.celtic_irish);
        RingtoneStructure crazyChicken = new RingtoneStructure(18, "Crazy Chiken", "crazy_chicken.mp3", R.raw.crazy_chicken);
        RingtoneStructure gameOfThronesTheme = new RingtoneStructure(19, "Game Of Thrones Theme", "game_of_thrones_theme.mp3", R.raw.game_of_thrones_theme);
        RingtoneStructure godfatherMain = new RingtoneStructure(20, "God Father Main", "godfather_main.mp3", R.raw.godfather_main);
        RingtoneStructure hotRomantic = new RingtoneStructure(21, "Hot Romantic", "hot_romantic_mp3.mp3", R.raw.hot_romantic_mp3);
        RingtoneStructure iphone8 = new RingtoneStructure(22, "iphone 8", "iphon_8.mp3", R.raw.iphon_8);
        RingtoneStructure iphone6 = new RingtoneStructure(23, "iphone 6", "iphone_6.mp3", R.raw.iphone_6);
        RingtoneStructure iphone7 = new RingtoneStructure(24, "iphone 7", "iphone_7.mp3", R.raw.iphone_7);
        RingtoneStructure iphoneMinions = new RingtoneStructure(25, "iphone Minions", "iphone_minions.mp3", R.raw.iphone_minions);
        RingtoneStructure jackSparrow = new RingtoneStructure(26, "Jack Sparrow", "jack_sparrow.mp3", R.raw.jack_sparrow);
        RingtoneStructure kimmunicator = new RingtoneStructure(27, "Kimmunicator", "kimmunicator.mp3", R.raw.kimmunicator);
        RingtoneStructure microsoftRingtone = new RingtoneStructure(28, "Microsoft Ringtone", "microsoft_ringtone.mp3", R.raw.microsoft_ringtone);
        RingtoneStructure minionTextMessage = new RingtoneStructure(29, "Minion Text Message", "minion_text_message.mp3", R.raw.minion_text_message);
        RingtoneStructure moonlightSonata = new RingtoneStructure(30, "Moonlight Sonata", "moonlight_sonata.mp3", R.raw.moonlight_sonata);
        RingtoneStructure mysticCall = new RingtoneStructure(31, "Mystic Call", "mystic_call.mp3", R.raw.mystic_call);
        RingtoneStructure newYork = new RingtoneStructure(32, "New York", "new_york.mp3", R.raw.new_york);
        RingtoneStructure niceGuitar = new RingtoneStructure(33, "Nice Guitar", "nice_guitar.mp3", R.raw.nice_guitar);
        RingtoneStructure niceSmsTone = new RingtoneStructure(34, "Nice Sms Tone", "nice_sms_tone.mp3", R.raw.nice_sms_tone);
        RingtoneStructure orientalDream = new RingtoneStructure(35, "Oriental Dream", "oriental_dream_2.mp3", R.raw.oriental_dream_2);
        RingtoneStructure peppermint = new RingtoneStructure(36, "Peppermint", "peppermint.mp3", R.raw.peppermint);
        RingtoneStructure pleasDontGo = new RingtoneStructure(37, "Pleas Dont Go", "please_dont_go.mp3", R.raw.please_dont_go);
        RingtoneStructure relaxingRingtone = new RingtoneStructure(38, "Relaxing Ringtone", "relaxing_ringtone.mp3", R.raw.relaxing_ringtone);
        RingtoneStructure risingSun = new RingtoneStructure(39, "Rising Sun", "rising_sun.mp3", R.raw.rising_sun);
        RingtoneStructure samsungGalaxyBest = new RingtoneStructure(40, "Samsung Galaxy Best", "samsung_galaxy_best.mp3", R.raw.samsung_galaxy_best);
        RingtoneStructure saxaphone = new RingtoneStructure(41, "Saxaphone", "saxaphone.mp3", R.raw.saxaphone);
        RingtoneStructure springDayPiano = new RingtoneStructure(42, "Spring Day Piano", "spring_day_piano.mp3", R.raw.spring_day_piano);
        RingtoneStructure superMario = new RingtoneStructure(43, "Super Mario", "super_mario.mp3", R.raw.super_mario);
        RingtoneStructure superTone = new RingtoneStructure(44, "Super Tone", "super_tone.mp3", R.raw.super_tone);
        RingtoneStructure sweetestTone = new RingtoneStructure(45, "Sweetest Tone", "sweetest_tone.mp3", R.raw.sweetest_tone);
        RingtoneStructure wakeUp = new RingtoneStructure(46, "Wake Up", "wake_up.mp3", R.raw.wake_up);
        RingtoneStructure bestRingtoneEver = new RingtoneStructure(47, "Best Ringtone ever", "best_rington_ever.mp3", R.raw.best_ringtone_ever);
        RingtoneStructure salsaRingtone = new RingtoneStructure(48, "Salsa Ringtone", "salsa_rington.mp3", R.raw.salsa_rington);
        RingtoneStructure amelie = new RingtoneStructure(49, "Amelie", "amelie.mp3", R.raw.amelie);
        RingtoneStructure cityOfStars = new RingtoneStructure(50, "City Of Stars", "city_of_stars.mp3", R.raw.city_of_stars);
        RingtoneStructure okea = new RingtoneStructure(51, "Okea", "kara_sevda.mp3", R.raw.okea);
        RingtoneStructure theLastOfUs = new RingtoneStructure(52, "The Last Of Us", "thelastofus.mp3", R.raw.the_last_of_us);
        RingtoneStructure iphoneX = new RingtoneStructure(53, "iPhone X", "iphonex.mp3", R.raw.iphone_x);
        RingtoneStructure westWorld = new RingtoneStructure(54, "West World", "westworld.mp3", R.raw.westworld);
        RingtoneStructure persian = new RingtoneStructure(55, "Persian", "persian.mp3", R.raw.persian);
        RingtoneStructure arabic = new RingtoneStructure(56, "Arabic", "arabic.mp3", R.raw.arabic);
        RingtoneStructure shahrzad1 = new RingtoneStructure(57, "Shahrzad 1", "shahrzad1.mp3", R.raw.shahrzad_1);
        RingtoneStructure shahrzad2 = new RingtoneStructure(58, "Shahrzad 2", "shahrzad2.mp3", R.raw.shahrzad_2);
        RingtoneStructure guitar1 = new RingtoneStructure(59, "Guitar 1", "guitar1.mp3", R.raw.guitar_1);
        RingtoneStructure guitar2 = new RingtoneStructure(60, "Guitar 2", "guitar2.mp3", R.raw.guitar_2);
        RingtoneStructure guitar3 = new RingtoneStructure(61, "Guitar 3", "guitar3.mp3", R.raw.guitar_3);
        RingtoneStructure guitar4 = new RingtoneStructure(62, "Guitar 4", "guitar4.mp3", R.raw.guitar_4);
        RingtoneStructure silentHill = new RingtoneStructure(63, "Silent Hill", "silenthill.mp3", R.raw.silent_hill);
        RingtoneStructure silentHillAlarm = new RingtoneStructure(64, "Silent Hill Alarm", "silenthillalarm.mp3", R.raw.silent_hill_alarm);
        RingtoneStructure tibt = new RingtoneStructure(65, "Tibt", "tibt.mp3", R.raw.tibt);
        RingtoneStructure theBone = new RingtoneStructure(66, "The Bone", "thebone.mp3", R.raw.the_bone);
        RingtoneStructure pianoLight = new RingtoneStructure(67, "Piano Light", "pianolight.mp3", R.raw.piano_ligt);
        RingtoneStructure pianoRenew = new RingtoneStructure(68, "Piano Renew", "pianorenew.mp3", R.raw.piano_renew);
        RingtoneStructure pianoDream = new RingtoneStructure(69, "Piano Dream", "pianodream.mp3", R.raw.piano_dream);
        RingtoneStructure mesgeTing = new RingtoneStructure(70, "Mesge Ting", "mesgting.mp3", R.raw.mesg_ting);
        RingtoneStructure love = new RingtoneStructure(71, "Love", "love.mp3", R.raw.love);
        RingtoneStructure coco = new RingtoneStructure(72, "Coco", "coco.mp3", R.raw.coco);
        RingtoneStructure bestTone = new RingtoneStructure(73, "Best Tone", "besttone.mp3", R.raw.best_tone);
        RingtoneStructure wakeUpAlarm = new RingtoneStructure(74, "Wake Up Alarm", "wake.mp3", R.raw.wake);
        RingtoneStructure piratesGuitar = new RingtoneStructure(75, "Pirates Guitar", "pirates.mp3", R.raw.pirates);
        RingtoneStructure oldTelphone = new RingtoneStructure(76, "Old Telphone", "pldtel.mp3", R.raw.oldtel);
        RingtoneStructure kiki = new RingtoneStructure(77, "Kiki", "kiki.mp3", R.raw.kiki);
        RingtoneStructure inCase = new RingtoneStructure(78, "In Case", "incase.mp3", R.raw.incase);
        RingtoneStructure classic = new RingtoneStructure(79, "Classic", "classic.mp3", R.raw.classic);


        // The add order sets the list order and differs from ID order: IDs 80–84 first, then 77,
        // 78, 75, 79, 74 and 76, then 1–8, 65–73, 52–64, 47–51 and finally 9–46. A new entry must
        // be both constructed above and added here, or it never reaches the adapter.
        ringtoneList.add(babel);
        ringtoneList.add(europesSkies);
        ringtoneList.add(narcos);
        ringtoneList.add(ringtonePlus2);
        ringtoneList.add(ringtonePlus3);
        ringtoneList.add(kiki);
        ringtoneList.add(inCase);
        ringtoneList.add(piratesGuitar);
        ringtoneList.add(classic);
        ringtoneList.add(wakeUpAlarm);
        ringtoneList.add(oldTelphone);
        // From here, IDs 1–8 keep their ID order, and the later runs 65–73 and 52–64 do too.
        ringtoneList.add(guitarHish);
        ringtoneList.add(heartLess);
        ringtoneList.add(iMissYou);
        ringtoneList.add(ringtonePlus);
        ringtoneList.add(metalPhone);
        ringtoneList.add(rockOn);
        ringtoneList.add(guitarDream);
        ringtoneList.add(shahrzad3);
        ringtoneList.add(tibt);
        ringtoneList.add(theBone);
        ringtoneList.add(pianoLight);
        ringtoneList.add(pianoRenew);
        ringtoneList.add(pianoDream);
        ringtoneList.add(mesgeTing);
        ringtoneList.add(love);
        ringtoneList.add(coco);
        ringtoneList.add(bestTone);
        ringtoneList.add(theLastOfUs);
        ringtoneList.add(iphoneX);
        ringtoneList.add(westWorld);
        ringtoneList.add(persian);
        ringtoneList.add(arabic);
        ringtoneList.add(shahrzad1);
        ringtoneList.add(shahrzad2);
        ringtoneList.add(guitar1);
        ringtoneList.add(guitar2);
        ringtoneList.add(guitar3);
        ringtoneList.add(guitar4);
        ringtoneList.add(silentHill);
        ringtoneList.add(silentHillAlarm);
        ringtoneList.add(bestRingtoneEver);
        ringtoneList.add(salsaRingtone);
        ringtoneList.add(amelie);
        ringtoneList.add(cityOfStars);
        ringtoneList.add(okea);
        // The last run, IDs 9–46, is added in ID order through to wakeUp.
        ringtoneList.add(appleRing);
        ringtoneList.add(armyWakeUp);
        ringtoneList.add(assassinsCreed);
        ringtoneList.add(awesomeRhythm);
        ringtoneList.add(bananaSong);
        ringtoneList.add(bell);
        ringtoneList.add(bestFlute);
        ringtoneList.add(canonPiano);
        ringtoneList.add(celticIrish);
        ringtoneList.add(crazyChicken);
        ringtoneList.add(gameOfThronesTheme);
        ringtoneList.add(godfatherMain);
        ringtoneList.add(hotRomantic);
        ringtoneList.add(iphone8);
        ringtoneList.add(iphone6);
        ringtoneList.add(iphone7);
        ringtoneList.add(iphoneMinions);
        ringtoneList.add(jackSparrow);
        ringtoneList.add(kimmunicator);
        ringtoneList.add(microsoftRingtone);
        ringtoneList.add(minionTextMessage);
        ringtoneList.add(moonlightSonata);
        ringtoneList.add(mysticCall);
        ringtoneList.add(newYork);
        ringtoneList.add(niceGuitar);
        ringtoneList.add(niceSmsTone);
        ringtoneList.add(orientalDream);
        ringtoneList.add(peppermint);
        ringtoneList.add(pleasDontGo);
        ringtoneList.add(relaxingRingtone);
        ringtoneList.add(risingSun);
        ringtoneList.add(samsungGalaxyBest);
        ringtoneList.add(saxaphone);
        ringtoneList.add(springDayPiano);
        ringtoneList.add(superMario);
        ringtoneList.add(superTone);
        ringtoneList.add(sweetestTone);
        // After this line the list holds 84 entries, with each ID from 1 to 84 exactly once; the
        // cache size set below is the same 84.
        ringtoneList.add(wakeUp);


        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // full relayout when rows change.
        main_recyclerview.setHasFixedSize(true);
        // With 84 cached views and 84 entries, rows scrolled off screen stay in the item view
        // cache and come back without being rebound. If the list grows past 84, the extra
        // offscreen rows fall back to normal recycling, so raise this number together with the
        // catalogue to keep that effect.
        main_recyclerview.setItemViewCacheSize(84);
        main_recyclerview.setDrawingCacheEnabled(true);

        // The adapter gets the activity rather than the bare context, and it receives the list
        // only after all 84 entries are in it, so the first layout already has every row.
        RingtoneRecyclerAdapter adapter = new RingtoneRecyclerAdapter(ringtoneList, getActivity());
        // With no orientation given, LinearLayoutManager lays items out vertically and not
        // reversed, so the first adapter position sits at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        main_recyclerview.setLayoutManager(manager);
        main_recyclerview.setAdapter(adapter);

        // getContext() is available while onCreateView runs because the fragment is attached; the
        // cast is needed because getSystemService returns Object.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // The listener reads audioManager, which is assigned just above; attaching it before that
        // assignment would make the first progress change fail.
        volume_bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The seek bar value is used as a raw volume index with no scaling, so the bar's
                // range has to fit the device's music-stream index range; for example, moving the
                // bar to 7 sets index 7. Flags 0 means no volume panel or sound is shown. fromUser
                // is ignored, so a programmatic progress change also changes the device volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Returned only after the list, adapter and volume listener are all set, so the first
        // layout shows the filled catalogue with a working volume bar.
        return view;
    }
}
