/*
 * Builds the catalogue of in-house ads, each a set of drawable and string resource ids, and serves
 * one at random or by id. Init rebuilds the whole array on every lookup, so the ads and their ids
 * reflect the device language at the moment of the call. Three entries are always present, and
 * four more are added only when the current language is one of the accepted ones.
 */
package andrei.brusentcov.smartads;

import andrei.brusentcov.fractioncalculator.free.R;
import andrei.brusentcov.schoolcalculator.logic.PromotedApps;

import java.util.ArrayList;
import java.util.Random;

public class HouseAdData {


    /**
     * Assigns ids from a running counter in insertion order, so an ad's id depends on which
     * conditional entries came before it: with an accepted language the eye-exercises ad gets id
     * 1, otherwise id 0.
     */
    private static HouseAdData[] Init(){

        ArrayList<HouseAdData> adsList = new ArrayList();
        int idCounter = 0;

        // Only these language codes unlock the conditional ads; the check itself is delegated to
        // PromotedApps.
        String[] acceptedLanguages = new String[]{"en","ru", "es", "de", "fr"};
        boolean isOneOfSelectedLanguages = PromotedApps.CheckIfCurrentLanguageIsAcccepted(acceptedLanguages);

        if (isOneOfSelectedLanguages) {
            HouseAdData ad_app = new HouseAdData();
            ad_app.Icon = R.drawable.ad_icon_eye_exam;
            ad_app.AppName = R.string.ad_app_name_eye_exam;
            ad_app.AppDescription = R.string.ad_app_description_eye_exam;
            ad_app.AppID = R.string.ad_app_id_eye_exam;
            ad_app.ID = idCounter;
            adsList.add(ad_app);
            idCounter += 1;
        }

        {
            HouseAdData ad_app = new HouseAdData();
            ad_app.Icon = R.drawable.ic_eye_exercises;
            ad_app.AppName = R.string.eye_exercises_app_name;
            ad_app.AppDescription = R.string.eye_exercises_app_description;
            ad_app.AppID = R.string.eye_exercises_app_id;
            ad_app.ID = idCounter;

            adsList.add(ad_app);
            idCounter += 1;
        }

        if (isOneOfSelectedLanguages) {
            {
                HouseAdData ad_app = new HouseAdData();
                ad_app.Icon = R.drawable.ad_icon_hypnosis;
                ad_app.AppName = R.string.ad_app_name_hypnosis;
                ad_app.AppDescription = R.string.ad_app_description_hypnosis;
                ad_app.AppID = R.string.ad_app_id_hypnosis;
                ad_app.ID = idCounter;
                adsList.add(ad_app);
                idCounter += 1;
            }

            {
                HouseAdData ad_app = new HouseAdData();
                ad_app.Icon = R.drawable.ad_icon_sudoku;
                ad_app.AppName = R.string.ad_app_name_sudoku;
                ad_app.AppDescription = R.string.ad_app_description_sudoku;
                ad_app.AppID = R.string.ad_app_id_sudoku;
                ad_app.ID = idCounter;
                adsList.add(ad_app);
                idCounter += 1;
            }

            {
                HouseAdData ad_app = new HouseAdData();
                ad_app.Icon = R.drawable.ic_kings_square;
                ad_app.AppName = R.string.kings_square_app_name;
                ad_app.AppDescription = R.string.kings_square_app_description;
                ad_app.AppID = R.string.kings_square_id;
                ad_app.ID = idCounter;
                adsList.add(ad_app);
                idCounter += 1;
            }
        }

        {
            HouseAdData ad_app = new HouseAdData();
            ad_app.Icon = R.drawable.ad_icon_pro_version;
            ad_app.AppName = R.string.ad_app_name_pro_version;
            ad_app.AppDescription = R.string.ad_app_description_pro_version;
            ad_app.AppID = R.string.ad_app_id_pro_version;
            ad_app.ID = idCounter;
            adsList.add(ad_app);
            idCounter += 1;
        }

        {
            HouseAdData ad_app = new HouseAdData();
            ad_app.Icon = R.drawable.pro_vesrion_icon;
            ad_app.AppName = R.string.pro_app_name;
            ad_app.AppDescription = R.string.pro_app_description;
            ad_app.AppID = R.string.ProVersionAppId;
            ad_app.ID = idCounter;
            adsList.add(ad_app);
             idCounter += 1;
        }

        // The result has 7 entries with ids 0..6 for an accepted language, otherwise 3 entries
        // with ids 0..2.
        return adsList.toArray(new HouseAdData[adsList.size()]);
    }

    /**
     * Icon, AppName, AppDescription and AppID hold Android resource ids, not text; callers resolve
     * them through Resources or pass them to setImageResource and setText.
     */
    public int Icon;
    public int AppName;
    public int AppDescription;
    public int AppID;
    public int ID;

    public static HouseAdData GetRandomAdvert(Random rnd) {
        HouseAdData[] ads = Init();
        // The array always holds at least three ads, so nextInt gets a positive bound and each ad
        // is equally likely.
        int index = rnd.nextInt(ads.length);
        return ads[index];
    }

    public static HouseAdData  GetAdvertByID(int id){
        HouseAdData[] ads = Init();
        for (HouseAdData data: ads) {
            // Returns the first match, or null when no ad carries the id, for example id 5 under a
            // non-accepted language.
            if (data.ID == id) return data;
        }
        return null;
    }
}
