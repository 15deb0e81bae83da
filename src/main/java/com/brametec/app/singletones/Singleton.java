/*
 * Holds app-wide state behind one lazily created instance: quest titles grouped per author,
 * per-quest "opened" flags read from preferences, favorites lookup, dark-mode theme resources and
 * interstitial ad pacing. The static `st` table sets the shape of everything: its row index is the
 * author number (`position_click`) and each row's length sizes that author's flag array. For the
 * first row, quest numbers are remapped through `getCurrentIndex`, and `init` swaps the same pairs
 * in `varnikeStringsToSwap`, so titles and stored indexes stay aligned. `init` must run before any
 * static flag call, because it allocates `boolCache`; `getInstance` and `CreateInstance` both do
 * this. Ads flow from `checkAds` through `displayInterstitial` and `watchAds` into
 * `AdShowChecker`, and each step returns false for premium users.
 */
package com.brametec.app.singletones;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brametec.app.AdShowChecker;
import com.brametec.app.CustomViewPager;
import com.brametec.app.activities.ListViewImagesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Singleton {

    final public static int AD_REQUEST_SUCCEEDED = 101;
    final public static int AD_REQUEST_FAILED = 102;
    final public static int ON_SHOW_MODAL_AD = 103;
    final public static int ON_DISMISS_MODAL_AD = 104;
    final public static int ON_LEAVE_APP = 105;
    final public static int ON_CLICK = 106;


    /**
     * The single shared instance. `getInstance` fills it lazily and `CreateInstance` replaces it
     * outright.
     */
    private static Singleton instance;
    /**
     * Context captured by whichever call first created the instance; later ad, network and
     * preference work uses it rather than the caller's context.
     */
    Context context;
    /**
     * Static ad-pacing counter read by `checkAds`. It starts at -1, and in Java -1 % 2 is -1, so
     * the very first check takes the odd branch and only advances the counter to 0.
     */
    static int adsNumber = -1;
    /**
     * True when Google Play Services reported SUCCESS at construction; `showOnlineAd` refuses to
     * show an interstitial otherwise.
     */
    boolean adShown;

    public int quitPosition;
    /**
     * Plain field that gates every ad path. Assigning it directly skips the listener notification
     * that `setIsPremium` performs.
     */
    public boolean isPremium;

    /**
     * Favorite entries as maps keyed by `ListViewImagesActivity.FAV_AUTHOR` and `FAV_NUM`; read
     * through `getLoadedArray`, which never returns null.
     */
    public ArrayList<HashMap<String, Integer>> loadedArray;

    /**
     * Set by `setCustomViewPager`; `addPageChangeListener` dereferences it, so the setter must be
     * called first.
     */
    private CustomViewPager customViewPager;
    boolean isRecomendShow = true;

    public static final String SETTINGS_PREFS = "settings";
    private static final String darkModeKey = "night";

    private static final String sortingKey = "sorting";
    private static final String FIRST_ADS_DISABLE_KEY = "FirstDisableAdsSuggestionShown";
    public static final boolean IS_SORTED = false;

    /**
     * Copy of the titles in the first row of `st`. `init` swaps index pairs 0↔11, 1↔12 and 4↔17
     * here, so after init index 0 holds "Катастрофы не будет" and index 11 holds "Приятного
     * аппетита". The first row of `st` itself keeps its original order.
     */
    public static final String[] varnikeStringsToSwap = {
            "Приятного аппетита",
            "Переполох в гостинице",
            "Случай в ресторане",
            "Племянник не подкачал",
            "Во имя денег",
            "Кража из кассы",
            "Дорожное происшествие",
            "Инцидент во дворе",
            "Выйти сухим из воды не удастся",
            "От Варнике не скрыться",
            "Операция закончилась успешно",
            "Катастрофы не будет",
            "Эврика",
            "Жертва фальсификации",
            "Кинозвезда в опасности",
            "Сломанная рука",
            "Великосветский охотник",
            "Удар по голове",
            "Взбудораженный зоопарк",
            "Лодка под номером 8170",
            "Часы и время",
            "Шантажист разоблачен",
            "Семейные расчеты",
            "Лучший среди равных",
            "Похищение старинного бокала",
            "Прогулка в полдень",
            "Солнечным днем",
            "Конец одноглазого Эдди",
            "Ограбление кассира",
            "На покинутой даче",
            "Варнике и бесхарактерный муж",
            "Лжедегустатор",
            "В купе вагона",
            "Кошка под дождем",
            "Разбитая витрина",
            "Верните кролика",
            "Лунной ночью",
            "Змея в доме",
            "Коллекция останется в музее",
            "Разгаданное вероломство",
            "Ограбление под бравурную музыку",
            "Свежий бриз на озере",
            "Однажды вечером",
            "Объяснение неизбежно",
            "Ограбление ювелира",
            "Предпраздничная торговля",
            "Новогодняя ёлка",
            "Рассеянный мошенник",
            "Испорченный праздник",
            "Игра окончена",
            "Дверь на цепочке",
    };

    /**
     * Quest titles, one row per author; the row index is the author number used as
     * `position_click` and `author` throughout. Row lengths differ, so each author's flag array is
     * sized from its own row.
     */
    public static final String[][] st = {
            {
                    "Приятного аппетита",
                    "Переполох в гостинице",
                    "Случай в ресторане",
                    "Племянник не подкачал",
                    "Во имя денег",
                    "Кража из кассы",
                    "Дорожное происшествие",
                    "Инцидент во дворе",
                    "Выйти сухим из воды не удастся",
                    "От Варнике не скрыться",
                    "Операция закончилась успешно",
                    "Катастрофы не будет",
                    "Эврика",
                    "Жертва фальсификации",
                    "Кинозвезда в опасности",
                    "Сломанная рука",
                    "Великосветский охотник",
                    "Удар по голове",
                    "Взбудораженный зоопарк",
                    "Лодка под номером 8170",
                    "Часы и время",
                    "Шантажист разоблачен",
                    "Семейные расчеты",
                    "Лучший среди равных",
                    "Похищение старинного бокала",
                    "Прогулка в полдень",
                    "Солнечным днем",
                    "Конец одноглазого Эдди",
                    "Ограбление кассира",
                    "На покинутой даче",
                    "Варнике и бесхарактерный муж",
                    "Лжедегустатор",
                    "В купе вагона",
                    "Кошка под дождем",
                    "Разбитая витрина",
                    "Верните кролика",
                    "Лунной ночью",
                    "Змея в доме",
                    "Коллекция останется в музее",
                    "Разгаданное вероломство",
                    "Ограбление под бравурную музыку",
                    "Свежий бриз на озере",
                    "Однажды вечером",
                    "Объяснение неизбежно",
                    "Ограбление ювелира",
                    "Предпраздничная торговля",
                    "Новогодняя ёлка",
                    "Рассеянный мошенник",
                    "Испорченный праздник",
                    "Игра окончена",
                    "Дверь на цепочке",
            },
            {
                    "Хитроумная посылка",
                    "Зуб за зуб",
                    "Угорь в \"сундуке\"",
                    "Тайна Математильды",
                    "Верное средство",
                    "Неудачный подарок",
                    "Неудачная помолвка",
                    "Ювелирное дело",
                    "Умные пальцы",
                    "Таинственная записка",
                    "Перчатка и револьвер",
                    "Криминальный ужин",
                    "Криминальное трио",
                    "Смерть в особняке",
                    "Случай в горах",
                    "Двое в масках",
                    "Удар в спину",
                    "Громокипящий стих",
                    "Таинственная книга",
                    "Сон в руку",
                    "Опознание",
                    "Ценный свидетель",
                    "Отвергнутый жених",
                    "Красные таблетки",
                    "Новогоднее дело",
                    "Тухлая репутация",
                    "Оплеванная реликвия",
                    "Незваный гость",
                    "Бокал с ядом",
                    "Туфли рок-звезды",
                    "Исчезающий багаж",
                    "Карты в руки",

            },
            {
                    "Жертва налета",
                    "Сбежавший из СИЗО",
                    "Кто избил пьяного?",
                    "Побегушник из Перми",
                    "Жулики из города мечты",
                    "Анискин против маньяка",
                    "Прокол воришки",
                    "Письмо отчаяния",
                    "Смерть ловеласа",
                    "Щекотливое дело",
                    "Новый учитель",
                    "Любовь зла",
                    "Мошенник",
                    "Свидетельница",
                    "Чувство юмора",
                    "Все ради клиента",
                    "Звезды",
                    "Царское письмо",
                    "Фальшивый киднеппинг",
                    "Знаток",
                    "Горе-охотник",
                    "Чиновник под прицелом",
                    "Мировой бизнесмен",
                    "Под маской эскулапа",
                    "Похититель микросхем",
                    "Слепой попутчик",
                    "Случай на дороге",
                    "Сбитый на «зебре»",
                    "Порезали!",
                    "Пропавший дед",
                    "Золото Руси",
                    "Страшная находка",
                    "ГОНИ, БАБКА, «БАБКИ»!",
                    "Неудачный подарок",
                    "Ограбление банка",
                    "Кто украл раритет",
                    "В поисках предков",
                    "Коньки",
                    "Охота на киллера",
                    "Случай в роддоме",
                    "Золото скифов",
                    "Покушение на кумира",
                    "Футбольная хитрость",
                    "Справка для страховой",
                    "Морской волчара",
                    "Ошибка налетчика",
                    "Воришка из обменника",
                    "Пляжный воришка",
                    "Банная трагедия",
                    "Кто убил бизнес-леди?",
                    "Рыболовное пари",
                    "Куда девались деньги?",
                    "Наглый рейдер",
                    "Школа бокса",
                    "Бородатая история",
                    "Хитрый беглец",
                    "101 далматинец",
                    "Ошибка в деталях",
                    "Клуб эстетов",
                    "Открытка в подарок",
                    "Стариковская разборка",
                    "Труп на даче",
                    "Светская львица",
                    "Портрет императора",
                    "Убийство по-родственному",
                    "Вскрытый багаж",
                    "Золотой дележ",
                    "Тракторист жжет!",
                    "Ошибка антиквара",
                    "Дело о тайге",
                    "Дело о быке",
                    "Дело о кладе",
                    "Дело об эмигранте",
                    "Хочу в Японию",
            },
            {
                    "Серый \"шевроле\"",
                    "Забытая перчатка",
                    "Бриллиант",
                    "Загадочное убийство",
                    "Неудачный обман",
                    "Контрабандист",
                    "Детективная головоломка",
                    "Привязанный к креслу",
                    "Открытый сейф",
                    "Две недели",
                    "Взрыв",
                    "Веревка",
                    "Ночной крик",
                    "Писатель",
                    "Грабеж или инсценировка?",
                    "Лоскуток",
                    "Изумруды",
                    "Труп танцовщицы",
                    "Взлом или мошенничество?",
                    "Ограбление",
                    "Гангстер и ребенок",
                    "Похищенная монета",
                    "Убийство в гараже",
                    "Дождливой ночью",
                    "Пожар в магазине",
                    "Смерть писателя",
                    "Приключение под парусом",
                    "Выстрелы в доме",
                    "Произведение искусства",
                    "На лугу возле дороги",
                    "Убийство в квартире № 12",
                    "Окно",
                    "Псевдонападение",
                    "В столярной мастерской",
                    "Кинжал",
                    "Труп в машине",
                    "Исчезнувшие деньги",
                    "Трагедия в мансарде",
                    "Преступление в больнице",
                    "Смерть во время завтрака",
                    "Бег по улице",
                    "Визит к скупщику краденного",
                    "Смерть пассажира",
                    "Опасный жилет",
                    "Королевская марка",
                    "Труп в смокинге",
                    "Выстрел в мастерской",
                    "Ограбление ювелира",
                    "Грабитель-призрак",
                    "Цианистый калий на сон грядущий",
                    "Драма в ванной комнате",
                    "Смерть водителя",
                    "Смерть пенсионера",
                    "Труп в квартире писателя",
                    "Таинственное ограбление",
                    "Смерть на складе",
            },
            {
                    "Убийство в офисе",
                    "Комната самоубийств",
                    "Запертая комната",
                    "Убийца разоблачен",
                    "Убитая жена",
                    "Невольный свидетель",
                    "Смерть в воздухе",
                    "Исследователь Арктики",
                    "Мнимый герой",
                    "Убийство на складе",
                    "Пустая бутылка",
                    "Коллекционер монет",
                    "Фредди-фальшивомонетчик",
                    "Чёрная шляпа",
                    "Дом с привидением",
                    "Собака-герой",
                    "Оранжевая птица",
                    "Продавец воздушных шаров",
                    "Чистильщик одежды",
                    "«Рассеянная» секретарша",
                    "Сабля времен Гражданской войны",
                    "Убийство на барбекю",
                    "Улетевшая Стрела",
                    "Тело в гараже",
                    "Сомневающийся дядюшка",
                    "Смерть офицера",
                    "Шепчущий указатель",
                    "Соперник-убийца",
                    "Крупная сделка",
                    "Озадаченный парикмахер",
                    "Убийство перед концертом",
                    "Будильник",
                    "Бронзовая нимфа",
                    "Торговец с индейцами",
                    "Смерть на рассвете",
                    "Убитый лыжник",
                    "Последний Морено",
                    "Озабоченный племянник",
                    "Умирающий бразилец",
                    "Двойной прокол",
                    "Мертвый миллионер",
                    "Мертвый брокер",
                    "Пациент дантиста",
                    "Бамбуковая изгородь",
                    "Неиспользованный ремень безопасности",
                    "Машина в гараже",
                    "Смертельное падение",
                    "Ковш Большой Медведицы",
                    "Попутчик",
                    "Сломанная рука",
            },
            {
                    "Коллекция мистера Филби",
                    "Похитители велосипедов",
                    "Ограбление универмага",
                    "Выстрелы на пристани",
                    "Ограбление на игрушечной фабрике",
                    "Дерзкое ограбление",
                    "Убитая женщина",
                    "Ограбление по-техасски",
                    "Роберт и Блайнд",
                    "Похищенный",
                    "Главный подозреваемый",
                    "Похищение химика",
                    "Стрельба на бензоколонке",
                    "Дворецкий наносит удар",
                    "Кража картины",
                    "Пропавшие мотоциклы",
            },
            {
                    "Задача Этельни Джонса",
                    "Преступление не совершилось",
                    "Все тайное становится явным",
                    "Герой Арктики",
                    "Что наша жизнь - игра!",
                    "Смерть на железнодорожной насыпи",
                    "Безутешная вдова",
                    "Погибшая экспедиция",
                    "Не следует обманывать инспектора...",
                    "Помолвка, убийство, свадьба",
                    "Кто был за рулем?",
                    "Потерянная марка",
                    "Драгоценности вдовы",
                    "«Горе от ума»",
                    "8 вопросов",
                    "Какая красавица была",
                    "30 жемчужин",
                    "Ваза",
                    "\"Выдуманная история\"",
                    "Убитая женщина",
                    "мистер Чарльз Петерсон",
                    "Кровавая баня",
                    "Корыстное убийство",
                    "Музей",
                    "Последние слова",
                    "Захват самолета",
                    "проклятие Искандера",
                    "Криминальная задача от Томаса Ватсона №15",
                    "Криминальная задача от Томаса Ватсона В пригороде Саттона.",
                    "Криминальная задача от Томаса Ватсона Ревнивый муж",
                    "Криминальная задача от Томаса Ватсона Наследник альпиниста",
                    "Забавные истории от Томаса Ватсона Призрак дома Честерфилдов",
                    "Криминальная задача от Томаса Ватсона: Убийство на пляже",
                    "Убитый муж",
                    "Разъяренный повар",
                    "Авария",
                    " Ночной звонок",
                    "Предсмертная записка",
                    "Свидетель",
            },
            {
                    "Безутешная вдова",
                    "Криминальный гипноз",
                    "В субботний вечер",
                    "Загадочное число",
                    "«Темное» дело",
                    " Проклятие Великого Искандера",
                    "Смерть программиста",
                    "Убийство Деда Мороза",
                    "Захватывающий матч",
                    "Перестрелка в офисе",
                    "Надежный сейф",
                    "Убийство ростовщика",
                    "Скрывшийся автомобиль",
                    "Последний бал Золушки",
                    "Подсолнухи да Винчи",
                    "Рискованное дело",
                    "«Я помню чудное мгновенье…»",
                    "В библиотечной тишине",
            },
            {
                    "Темное дело",
                    "Купание у моста",
                    "Охота на контрабандиста",
                    "Упрямый больной",
                    "Случай на дороге",
                    "Ограбление с комфортом",
                    "Уникальный документ",
                    "Маскировка",
                    "Беглец",
                    "Беспечный помощник",
                    "На все есть ответ",
                    "Подозрительные типы",
                    "Людовик не доволен",
                    "Исчезновение...",
                    "Жюстен был там!",
                    "Тайная встреча",
                    "Похищенный сейф",
                    "В темноте",
                    "Охота на наркоторговцев",
                    "Визит к Цезарю",
                    "Кричащий воришка",
                    "Добрый день, Джо!",
                    "Сильный удар",
                    "Кто сбил мотоциклиста",
                    "Всего лишь один выстрел",
                    "Утерянные следы",
                    "Еще один Коро",
                    "Людовик решил выпить",
                    "Записка в пустом сейфе",
                    "Рейс из Бразилии",
                    "Ночной вызов",
                    "Пропавшая статуэтка",
                    "Странный номер",
                    "Случай на горном курорте",
                    "Ошибка Адемара",
                    "Кража на Лазурном берегу",
                    "Слежка за подозреваемым",
                    "Сомнительная история",
                    "Украденная почта",
                    "«Дружеская» вечеринка",
                    "Стремительная кража",
                    "Пропавший транзистор",
                    "Война с бандитами",
                    "Ремонт",
                    "Морская прогулка",
                    "Уставший помощник",
                    "Скупщик краденого",
                    "Воришка",
                    "Поездка в отпуск",
                    "Бесполезное наблюдение",
                    "Авария на дороге",
                    "Шторм в море",
                    "Поиск микропленки",
                    "Кражи в магазине",
                    "Контрабанда золота",
                    "Взломщики сейфов",
            },
    };

    /**
     * One lazily loaded flag array per row of `st`, with null meaning "not read yet". It is
     * allocated in `init`, and allocating it again on another instance creation drops all cached
     * rows.
     */
    static boolean boolCache[][];

    /**
     * Returns the cached "opened" flags for an author, loading them from preferences on first use.
     * An author index at or past the number of rows in `st` yields null rather than an exception.
     */
    public static boolean[] getBool(Context context, int position_click) {
        boolean flag[] = null;
        if (position_click >= Singleton.st.length)
            return flag;

        // The cache row is null until `refreshBool` fills it; after that, the same array object is
        // returned each time, so callers share it.
        flag = boolCache[position_click];
        if (flag == null)
            flag = refreshBool(context, position_click);

        return flag;
    }

    /**
     * Changes only the cached array, loading it first if needed, so later `getBool` calls see the
     * new value; nothing is written to preferences here. `questNum` is used as given, with no swap
     * mapping applied.
     */
    public static void setBool(Context context, int position_click, int questNum, boolean value) {
        // Out-of-range authors are ignored silently, which matches `getBool` returning null for
        // them.
        if (position_click >= Singleton.st.length)
            return;

        boolean flag[] = boolCache[position_click];
        if (flag == null)
            flag = refreshBool(context, position_click);


        flag[questNum] = value;
    }

    /**
     * Looks for a favorite entry with this author and quest. The quest number is first passed
     * through `getCurrentIndex`, so for the first author, quest 0 is matched against a stored
     * index of 11.
     */
    public static boolean isFavorite(int authorNum, int questNum, Context context) {
        boolean isFavorite = false;
        Singleton singleton = Singleton.getInstance(context);
        int i = singleton.getCurrentIndex(authorNum, questNum);
        // Loads saved favorites on first use if needed; an empty list simply makes the loop fall
        // through to false.
        ArrayList<HashMap<String, Integer>> loadedArrays = singleton.getLoadedArray(context);

        // Linear scan that stops at the first entry whose author and mapped index both match;
        // duplicate entries do not change the result.
        for (int j = 0; j < loadedArrays.size(); j++) {
            HashMap<String, Integer> fav = loadedArrays.get(j);
            int fa = fav.get(ListViewImagesActivity.FAV_AUTHOR);
            int fn = fav.get(ListViewImagesActivity.FAV_NUM);
            if (fa == authorNum && fn == i) {
                isFavorite = true;
                break;
            }
        }
        return isFavorite;
    }


    /**
     * Tells whether a quest has been opened, after mapping the display index to the stored index.
     * For example, author 0 with quest 12 reads flag 1.
     */
    public static boolean isOpenedSwapped(Context context, int author, int questNum) {
        // The author number equal to the row count, one past the last row of `st`, has no flags
        // and is always treated as opened.
        if (author == Singleton.st.length)
            return true;

        boolean opened[] = getBool(context, author);
        // A null flag array, meaning an author beyond the table, counts as not opened. An in-range
        // author with an out-of-range quest index would throw here.
        return opened != null && opened[Singleton.getInstance(context).getCurrentIndex(author, questNum)];
    }

    /**
     * Reads every flag for one author from the "DipToMainActivity" preferences under keys of the
     * form `saved_position_<author>_boolean_<index>`. For example, author 2, quest 5 uses
     * "saved_position_2_boolean_5". Missing keys default to false.
     */
    public static boolean[] refreshBool(Context context, int position_click) {
        boolean flag[] = new boolean[Singleton.st[position_click].length];
        SharedPreferences sPref = context.getSharedPreferences("DipToMainActivity", Context.MODE_PRIVATE);

        for (int i = 0; i < flag.length; i++)
            flag[i] = sPref.getBoolean("saved_position_" + position_click + "_boolean_" + i, false);

        // Replaces any cached row, so calling this again discards unsaved changes made through
        // `setBool`.
        boolCache[position_click] = flag;
        return flag;
    }


    /**
     * Callback used by `setIsPremium` to push the new premium state to registered parties.
     */
    public interface OnPremiumSetListener {
        void onPremiumSet(boolean isPremium);
    }


    private String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    String InMobiPropertyID = "YOUR_INMOBI_PROPERTY_ID";
    /**
     * Listeners are notified in the order they were added; the same listener added twice is
     * notified twice.
     */
    private ArrayList<OnPremiumSetListener> onPremiumSetListenerArrayList = new ArrayList<>();


    /**
     * The initializer value is always overwritten by the constructor with the stored preference,
     * which defaults to false.
     */
    boolean darkMode = true;

    /**
     * Created lazily by `initAd` and reused after that; it stays null for premium users unless it
     * was created before premium was set.
     */
    private InterstitialAd interstitial;

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Updates the in-memory flag at once and saves it asynchronously with `apply()`, so the
     * constructor of a later instance restores it. Theme lookups in `getColor`, `getDraw` and
     * `getDrawRes` read the field on every call.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(darkModeKey, darkMode).apply();
    }

    /**
     * Private so that instances come only from `getInstance` or `CreateInstance`, which both
     * follow construction with `init`.
     */
    private Singleton(Context context) {
        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        darkMode = preferences.getBoolean(darkModeKey, false);

        // Play Services availability is checked once here and is not rechecked later.
        adShown = checkPlayServices();
    }


    /**
     * Lazily fills the favorites list. `loadSavedRidles` is called once while the field is null,
     * and if it leaves the field null, an empty list is installed so the null branch is not taken
     * again.
     */
    public ArrayList<HashMap<String, Integer>> getLoadedArray(Context context) {
        if (loadedArray == null) {
            ListViewImagesActivity.loadSavedRidles(context);
            if (loadedArray == null)
                loadedArray = new ArrayList<>();
        }
        return loadedArray;
    }


    /**
     * Always builds a fresh instance, unlike `getInstance`. It replaces any existing one and,
     * through `init`, clears the flag cache.
     */
    public static void CreateInstance(Activity cont) {
        instance = new Singleton(cont);
        // Must follow the assignment above, because `init` reaches the swap map through the static
        // `instance` field.
        instance.init();
    }

    public void setCustomViewPager(CustomViewPager customViewPager) {
        this.customViewPager = customViewPager;
    }


    public void setPagerPagingEnabled(boolean simpleMode) {
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Throws if `setCustomViewPager` has not been called, since the pager field is still null.
        customViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void saveSortedSettings() {
    }

    /**
     * Builds and starts loading the interstitial once, and only for non-premium users; calls made
     * while an interstitial already exists do nothing.
     */
    public void initAd() {
        if (!isPremium) {
            if (interstitial == null) {

                interstitial = new InterstitialAd(context);                                         // Create the interstitial.
                interstitial.setAdUnitId(MY_AD_UNIT_ID);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Loading starts right away, so an ad may be ready by the time `showOnlineAd`
                // checks `isLoaded`.
                interstitial.loadAd(adRequest);

                // Keeps an ad queued: a new request goes out after the user closes an ad and after
                // every failed load. Replacing this listener through `setAdListener` removes that
                // automatic reloading.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                        super.onAdFailedToLoad(i);
                    }
                });
            }
        }
    }

    boolean displayDisableAdsSuggestion() {
        return true;
    }

    /**
     * Only counts checks when the caller's value is above 1; values of 0 and 1 never reach the ad
     * logic.
     */
    public void checkAds(int i, Activity activity) {
        if (i > 1) {
            checkAds(activity);
        }
    }

    /**
     * Alternates ad attempts for non-premium users. The counter advances on odd values, and on
     * even values only when an ad was actually shown. Trace from -1: the first call sets it to 0,
     * the next call tries an ad and moves to 1 only on success, and the call after that moves to
     * 2. A failed attempt leaves it even, so the next call tries again.
     */
    public boolean checkAds(Activity ctx) {
        boolean show = false;
        if (!isPremium) {
            if (adsNumber % 2 == 0) {
                if (displayInterstitial(ctx)) {
                    adsNumber++;
                    show = true;
                }

            } else {
                adsNumber++;
            }
        }
        // True only when an interstitial was reported shown during this call.
        return show;
    }

    /**
     * Reports whether Android has any active network, without checking that it is connected. Any
     * throwable, such as a missing service, is swallowed and reported as no network.
     */
    public static boolean isNetworkConnected(Context context) {

        boolean netWork = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null) {
                netWork = true;
            } else {
                netWork = false;
            }
        } catch (Throwable e) {
        }
        return netWork;

    }


    /**
     * Has no effect until `initAd` has created the interstitial; the new listener replaces the
     * reload-on-close listener installed there.
     */
    public void setAdListener(AdListener adListener) {
        if (interstitial != null) {
            interstitial.setAdListener(adListener);
        }
    }


    /**
     * Wraps `watchAds` so that an Exception thrown while showing an ad is treated as "not shown"
     * instead of reaching the caller.
     */
    boolean displayInterstitial(Activity activity) {

        boolean show = false;
        try {
            if (!isPremium) {
                show = watchAds(activity);
            }
        } catch (Exception ignored) {

        }
        return show;
    }

    /**
     * Chooses the offline or online route by network state and leaves the choice of ad to
     * `AdShowChecker`. Connectivity is checked with the stored context, not with `ctx`.
     */
    boolean watchAds(Activity ctx) {
        if (isPremium) {
            return false;
        }
        if (!isNetworkConnected(context)) {
            return AdShowChecker.tryToShowOfflineAd(ctx);
        } else {
            return AdShowChecker.tryToShowOnlineAd(ctx);
        }
    }

    /**
     * Makes sure the interstitial exists, then shows it only if Play Services was available at
     * construction and the ad has finished loading. Otherwise it returns false without waiting.
     */
    public boolean showOnlineAd() {

        boolean shown = false;
        initAd();

        if (adShown) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                shown = true;
            }
        }

        return shown;

    }

    /**
     * Stores the new state, then notifies each non-null listener synchronously on the calling
     * thread with the same value.
     */
    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
        for (OnPremiumSetListener onPremiumSetListener : onPremiumSetListenerArrayList) {
            if (onPremiumSetListener != null) {
                onPremiumSetListener.onPremiumSet(isPremium);
            }
        }
    }

    /**
     * Removes only the first matching registration when a listener was added more than once.
     */
    public void removeOnPremiumSetListener(OnPremiumSetListener onPremiumSetListener) {
        onPremiumSetListenerArrayList.remove(onPremiumSetListener);
    }

    public void addOnPremiumSetListener(OnPremiumSetListener onPremiumSetListener) {
        onPremiumSetListenerArrayList.add(onPremiumSetListener);
    }

    /**
     * Lazily creates the instance on first call using the supplied context. Later calls ignore
     * their argument and return the existing instance.
     */
    public static Singleton getInstance(Context context) {
        if (instance == null) {
            instance = new Singleton(context);
            // Runs after the field is assigned because `init` reads `instance.swapMap`.
            instance.init();
        }
        return instance;
    }


    // Pairs of swappable quest indexes (current index -> swapped index) and the reverse mapping
    HashMap<Integer, Integer> swapMap;
    /**
     * Inverse of `swapMap`, so that `getCurrentIndex` maps in both directions. Together the two
     * maps form the pairs 0↔11, 1↔12 and 4↔17.
     */
    HashMap<Integer, Integer> reverseSwapMap;


    /**
     * Allocates an empty flag cache sized to the author count and builds both swap maps. It then
     * swaps the paired titles in `varnikeStringsToSwap`.
     */
    void init() {
        boolCache = new boolean[Singleton.st.length][];
        swapMap = new HashMap<>(4);
        swapMap.put(0, 11);
        swapMap.put(1, 12);
        swapMap.put(4, 17);

        reverseSwapMap = new HashMap<>(4);
        reverseSwapMap.put(11, 0);
        reverseSwapMap.put(12, 1);
        reverseSwapMap.put(17, 4);

        // Swap the titles only once, while they are still in their original order
        if (Singleton.varnikeStringsToSwap[0].equals("Приятного аппетита")) {
            // Reads the map through the static field, which holds this same object whenever init
            // is called from `getInstance` or `CreateInstance`.
            Set<Integer> keys = instance.swapMap.keySet();
            for (int key : keys) {
                int swapedIndex = instance.swapMap.get(key);
                String swapedStr = Singleton.varnikeStringsToSwap[key];
                Singleton.varnikeStringsToSwap[key] = Singleton.varnikeStringsToSwap[swapedIndex];
                Singleton.varnikeStringsToSwap[swapedIndex] = swapedStr;
            }
        }
    }


    /**
     * Converts between display order and stored order for the first author (any number at or below
     * 0); all other authors pass through unchanged. For author 0, quest 4 becomes 17, quest 17
     * becomes 4, and quest 5 stays 5.
     */
    public int getCurrentIndex(int currentAuthorNum, int questNum) {
        if (currentAuthorNum <= 0) {
            // The forward map is checked first. No index is a key in both maps, so the order of
            // the two checks never changes the result.
            if (swapMap.containsKey(questNum))
                questNum = swapMap.get(questNum);
            else if (reverseSwapMap.containsKey(questNum))
                questNum = reverseSwapMap.get(questNum);
        }
        return questNum;
    }

    /**
     * True only when Play Services returns SUCCESS; any other status, including one the user could
     * fix, counts as unavailable.
     */
    private boolean checkPlayServices() {
        boolean fl = true;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            fl = false;
        }
        return fl;
    }

    /**
     * Resolves a color by name and switches to its dark variant by adding an "nt_" prefix when
     * dark mode is on. For example, "text" becomes "nt_text". If no resource has that name,
     * `getIdentifier` returns 0 and `ContextCompat.getColor` throws.
     */
    public static int getColor(String resName, Context context) {
        if (Singleton.getInstance(context).darkMode) {
            resName = "nt_" + resName;
        }
        int id = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        return ContextCompat.getColor(context, id);
    }

    /**
     * Same lookup as the method above, but the caller supplies the theme instead of reading the
     * shared instance.
     */
    public static int getColor(String resName, boolean darkMode, Context context) {
        if (darkMode) {
            resName = "nt_" + resName;
        }
        int id = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        return ContextCompat.getColor(context, id);
    }

    /**
     * Resolves a drawable by name; dark mode adds an "_nt" suffix, so "icon" becomes "icon_nt".
     * Note that the suffix is the reverse of the color prefix.
     */
    public static Drawable getDraw(String resName, Context context) {
        if (Singleton.getInstance(context).darkMode) {
            resName = resName + "_nt";
        }
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Same name rules as `getDraw` but returns the resource id, which is 0 when nothing matches.
     */
    public static int getDrawRes(String resName, Context context) {
        if (Singleton.getInstance(context).darkMode) {
            resName = resName + "_nt";
        }
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        return id;
    }

    /**
     * Turns off child and padding clipping on the view itself, if it is a group, and on every
     * ancestor group up to the root. This lets a child draw outside its parent's bounds.
     */
    public static void disableClipOnParents(View v) {
        if (v instanceof ViewGroup) {
            ((ViewGroup)v).setClipChildren(false);
            ((ViewGroup)v).setClipToPadding(false);
        }

        // Recursion stops at the first parent that is not a View, such as the root's view parent.
        if (v.getParent() != null && v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }


}
