package com.calrefen.app;

public final class R {
    
    private R() {
        // Not for instantiation.
    }
    
    public static final class color {
        
        private color() {
            // Not for instantiation.
        }
        
        public static int ic_launcher_background = 2131034207;
        
        public static int nav_item = 2131034862;
        
        public static int ns_amber = 2131034865;
        
        public static int ns_amber_soft = 2131034866;
        
        public static int ns_bg = 2131034867;
        
        public static int ns_blue = 2131034868;
        
        public static int ns_blue_dark = 2131034869;
        
        public static int ns_blue_deep = 2131034870;
        
        public static int ns_blue_light = 2131034871;
        
        public static int ns_blue_soft = 2131034872;
        
        public static int ns_green = 2131034873;
        
        public static int ns_green_soft = 2131034874;
        
        public static int ns_line = 2131034875;
        
        public static int ns_purple = 2131034876;
        
        public static int ns_purple_soft = 2131034877;
        
        public static int ns_red = 2131034878;
        
        public static int ns_red_soft = 2131034879;
        
        public static int ns_slate = 2131034880;
        
        public static int ns_slate_soft = 2131034881;
        
        public static int ns_teal = 2131034882;
        
        public static int ns_teal_soft = 2131034883;
        
        public static int ns_text = 2131034884;
        
        public static int ns_text_2 = 2131034885;
        
        public static int ns_text_3 = 2131034886;
        
        public static int ns_white = 2131034887;
    }
    
    public static final class dimen {
        
        private dimen() {
            // Not for instantiation.
        }
        
        public static int card_radius = 2131099730;
        
        public static int icon_chip = 2131099803;
        
        public static int space_l = 2131100445;
        
        public static int space_m = 2131100446;
        
        public static int space_s = 2131100447;
        
        public static int space_xl = 2131100448;
        
        public static int space_xs = 2131100449;
    }
    
    public static final class drawable {
        
        private drawable() {
            // Not for instantiation.
        }
        
        public static int bg_access_icon_local = 2131165305;
        
        public static int bg_access_icon_remote = 2131165306;
        
        public static int bg_badge_brand = 2131165307;
        
        public static int bg_chip_amber = 2131165308;
        
        public static int bg_chip_blue = 2131165309;
        
        public static int bg_chip_blue_soft = 2131165310;
        
        public static int bg_chip_glass = 2131165311;
        
        public static int bg_chip_gray = 2131165312;
        
        public static int bg_chip_green = 2131165313;
        
        public static int bg_chip_green_soft = 2131165314;
        
        public static int bg_chip_red = 2131165315;
        
        public static int bg_circle_blue = 2131165316;
        
        public static int bg_circle_glass = 2131165317;
        
        public static int bg_circle_glass_ring = 2131165318;
        
        public static int bg_circle_green = 2131165319;
        
        public static int bg_circle_purple = 2131165320;
        
        public static int bg_circle_red = 2131165321;
        
        public static int bg_circle_teal = 2131165322;
        
        public static int bg_circle_white = 2131165323;
        
        public static int bg_code_box = 2131165324;
        
        public static int bg_dialog_premium = 2131165325;
        
        public static int bg_dot_amber = 2131165326;
        
        public static int bg_dot_gray = 2131165327;
        
        public static int bg_dot_green = 2131165328;
        
        public static int bg_dot_red = 2131165329;
        
        public static int bg_header = 2131165330;
        
        public static int bg_header_soft = 2131165331;
        
        public static int bg_hero_circle = 2131165332;
        
        public static int bg_input = 2131165333;
        
        public static int bg_license_hero = 2131165334;
        
        public static int bg_power_stage = 2131165335;
        
        public static int bg_power_step = 2131165336;
        
        public static int bg_premium_pill = 2131165337;
        
        public static int bg_promo_banner = 2131165338;
        
        public static int bg_promo_dot_off = 2131165339;
        
        public static int bg_promo_dot_on = 2131165340;
        
        public static int bg_search = 2131165341;
        
        public static int bg_sheet_handle = 2131165342;
        
        public static int bg_soft_blue = 2131165343;
        
        public static int bg_step_num = 2131165344;
        
        public static int bg_swatch = 2131165345;
        
        public static int brand_logo = 2131165346;
        
        public static int brand_logo_white = 2131165347;
        
        public static int brand_mark = 2131165348;
        
        public static int brand_mark_white = 2131165349;
        
        public static int ic_add = 2131165363;
        
        public static int ic_arrow_back = 2131165364;
        
        public static int ic_bell = 2131165366;
        
        public static int ic_bolt = 2131165367;
        
        public static int ic_cash = 2131165374;
        
        public static int ic_chart = 2131165375;
        
        public static int ic_check_circle = 2131165376;
        
        public static int ic_chevron_right = 2131165377;
        
        public static int ic_clock = 2131165379;
        
        public static int ic_cloud = 2131165381;
        
        public static int ic_cpu = 2131165382;
        
        public static int ic_delete = 2131165383;
        
        public static int ic_edit = 2131165384;
        
        public static int ic_home = 2131165385;
        
        public static int ic_info = 2131165386;
        
        public static int ic_launcher_background = 2131165388;
        
        public static int ic_launcher_foreground = 2131165389;
        
        public static int ic_launcher_monochrome = 2131165390;
        
        public static int ic_list = 2131165391;
        
        public static int ic_lock_blue = 2131165392;
        
        public static int ic_lock_white = 2131165393;
        
        public static int ic_logo_ns = 2131165394;
        
        public static int ic_memory = 2131165398;
        
        public static int ic_power_plug = 2131165403;
        
        public static int ic_power_router = 2131165404;
        
        public static int ic_power_spark = 2131165405;
        
        public static int ic_qr = 2131165406;
        
        public static int ic_refresh = 2131165407;
        
        public static int ic_router = 2131165408;
        
        public static int ic_search = 2131165409;
        
        public static int ic_setting = 2131165411;
        
        public static int ic_shield_check = 2131165412;
        
        public static int ic_sync = 2131165413;
        
        public static int ic_ticket = 2131165414;
        
        public static int ic_users = 2131165415;
        
        public static int ic_vpn_key = 2131165416;
        
        public static int ic_wifi = 2131165417;
    }
    
    public static final class id {
        
        private id() {
            // Not for instantiation.
        }
        
        public static int a4FormBox = 2131230734;
        
        public static int accentBar = 2131230736;
        
        public static int adminCodeBox = 2131230793;
        
        public static int appList = 2131230803;
        
        public static int barProgress = 2131230811;
        
        public static int bindList = 2131230817;
        
        public static int bottomNav = 2131230820;
        
        public static int btFormBox = 2131230825;
        
        public static int btnAccent = 2131230826;
        
        public static int btnAccount = 2131230827;
        
        public static int btnActivate = 2131230828;
        
        public static int btnAdd = 2131230829;
        
        public static int btnAddRouter = 2131230830;
        
        public static int btnAddSite = 2131230831;
        
        public static int btnAdminCodeCopy = 2131230832;
        
        public static int btnAdminCodeDone = 2131230833;
        
        public static int btnApply = 2131230834;
        
        public static int btnApplyName = 2131230835;
        
        public static int btnApplySsid = 2131230836;
        
        public static int btnBack = 2131230837;
        
        public static int btnBackRow = 2131230838;
        
        public static int btnBell = 2131230839;
        
        public static int btnButton = 2131230840;
        
        public static int btnCancel = 2131230841;
        
        public static int btnCheck = 2131230842;
        
        public static int btnClear = 2131230843;
        
        public static int btnClearBg = 2131230844;
        
        public static int btnClearLogo = 2131230845;
        
        public static int btnConnect = 2131230846;
        
        public static int btnContinue = 2131230847;
        
        public static int btnCopyAddr = 2131230848;
        
        public static int btnCopyPass = 2131230849;
        
        public static int btnCopyRemote = 2131230850;
        
        public static int btnCopyUser = 2131230851;
        
        public static int btnCreate = 2131230852;
        
        public static int btnDelete = 2131230853;
        
        public static int btnDone = 2131230854;
        
        public static int btnEdit = 2131230855;
        
        public static int btnFixAll = 2131230856;
        
        public static int btnForget = 2131230857;
        
        public static int btnFormSubmit = 2131230858;
        
        public static int btnFullReset = 2131230859;
        
        public static int btnGenerate = 2131230860;
        
        public static int btnGuide = 2131230861;
        
        public static int btnLoadMore = 2131230862;
        
        public static int btnMacReset = 2131230863;
        
        public static int btnManual = 2131230864;
        
        public static int btnManualIp = 2131230865;
        
        public static int btnNotePrimary = 2131230866;
        
        public static int btnNoteSecondary = 2131230867;
        
        public static int btnOneClick = 2131230868;
        
        public static int btnOneClickVlan = 2131230869;
        
        public static int btnOpen = 2131230870;
        
        public static int btnPage = 2131230871;
        
        public static int btnPickBg = 2131230872;
        
        public static int btnPickLogo = 2131230873;
        
        public static int btnPowerDone = 2131230874;
        
        public static int btnPrepare = 2131230875;
        
        public static int btnPreset1 = 2131230876;
        
        public static int btnPreset2 = 2131230877;
        
        public static int btnPreset3 = 2131230878;
        
        public static int btnPreset4 = 2131230879;
        
        public static int btnPreview = 2131230880;
        
        public static int btnPrimary = 2131230881;
        
        public static int btnRefresh = 2131230882;
        
        public static int btnRefreshList = 2131230883;
        
        public static int btnRefreshPreview = 2131230884;
        
        public static int btnRefreshSys = 2131230885;
        
        public static int btnRemove = 2131230886;
        
        public static int btnRescan = 2131230887;
        
        public static int btnResetDesign = 2131230888;
        
        public static int btnSave = 2131230889;
        
        public static int btnSaveDesign = 2131230890;
        
        public static int btnScan = 2131230891;
        
        public static int btnScriptInstall = 2131230892;
        
        public static int btnScriptRemove = 2131230893;
        
        public static int btnSignOut = 2131230894;
        
        public static int btnSwitchAccount = 2131230895;
        
        public static int btnSync = 2131230896;
        
        public static int btnTemplateInstall = 2131230897;
        
        public static int btnTemplates = 2131230898;
        
        public static int btnTest = 2131230899;
        
        public static int btnWan2 = 2131230900;
        
        public static int btnWan3 = 2131230901;
        
        public static int cardLocal = 2131230906;
        
        public static int cardNotFound = 2131230907;
        
        public static int cardPeriod = 2131230908;
        
        public static int cardRemote = 2131230909;
        
        public static int cardResult = 2131230910;
        
        public static int cardSystem = 2131230911;
        
        public static int cardWan3 = 2131230912;
        
        public static int catRow = 2131230914;
        
        public static int chipActive = 2131230925;
        
        public static int chipAll = 2131230926;
        
        public static int chipBar = 2131230927;
        
        public static int chipDay = 2131230928;
        
        public static int chipExpired = 2131230929;
        
        public static int chipFilter = 2131230930;
        
        public static int chipGroup = 2131230931;
        
        public static int chipHeader = 2131230932;
        
        public static int chipMonth = 2131230933;
        
        public static int chipNotUsed = 2131230934;
        
        public static int chipPrice = 2131230935;
        
        public static int chipSaved = 2131230936;
        
        public static int chipScriptStatus = 2131230937;
        
        public static int chipStatus = 2131230938;
        
        public static int chipSysStatus = 2131230939;
        
        public static int chipTemplate = 2131230940;
        
        public static int chipTemplateStatus = 2131230941;
        
        public static int chipYear = 2131230942;
        
        public static int cpBar = 2131230962;
        
        public static int cpPct = 2131230963;
        
        public static int cpStep = 2131230964;
        
        public static int ddLan = 2131230971;
        
        public static int ddWan1 = 2131230972;
        
        public static int ddWan2 = 2131230973;
        
        public static int ddWan3 = 2131230974;
        
        public static int dotStatus = 2131230994;
        
        public static int dotSys = 2131230995;
        
        public static int edBrand = 2131231009;
        
        public static int edButton = 2131231010;
        
        public static int edCode = 2131231011;
        
        public static int edConfirm = 2131231012;
        
        public static int edData = 2131231013;
        
        public static int edDataUnit = 2131231014;
        
        public static int edDay = 2131231015;
        
        public static int edDnsName = 2131231016;
        
        public static int edDownload = 2131231017;
        
        public static int edEmail = 2131231018;
        
        public static int edFacebook = 2131231019;
        
        public static int edFooter = 2131231020;
        
        public static int edGw1 = 2131231021;
        
        public static int edGw2 = 2131231022;
        
        public static int edGw3 = 2131231023;
        
        public static int edHost = 2131231024;
        
        public static int edHours = 2131231025;
        
        public static int edKey = 2131231026;
        
        public static int edLength = 2131231027;
        
        public static int edManualHost = 2131231028;
        
        public static int edManualPort = 2131231029;
        
        public static int edMinute = 2131231030;
        
        public static int edName = 2131231031;
        
        public static int edNew = 2131231032;
        
        public static int edNotice = 2131231033;
        
        public static int edPass = 2131231034;
        
        public static int edPhone = 2131231035;
        
        public static int edPlan = 2131231036;
        
        public static int edPort = 2131231037;
        
        public static int edPrice = 2131231038;
        
        public static int edPrint = 2131231039;
        
        public static int edQty = 2131231040;
        
        public static int edSearch = 2131231041;
        
        public static int edServer = 2131231042;
        
        public static int edSsid = 2131231043;
        
        public static int edSubtitle = 2131231044;
        
        public static int edTable1 = 2131231045;
        
        public static int edTable2 = 2131231046;
        
        public static int edTable3 = 2131231047;
        
        public static int edTelegram = 2131231048;
        
        public static int edTitle = 2131231049;
        
        public static int edType = 2131231050;
        
        public static int edUpload = 2131231051;
        
        public static int edUser = 2131231052;
        
        public static int edUsers = 2131231053;
        
        public static int emptyBox = 2131231059;
        
        public static int fileList = 2131231069;
        
        public static int foundList = 2131231083;
        
        public static int fragmentContainer = 2131231084;
        
        public static int grid = 2131231093;
        
        public static int headerBox = 2131231097;
        
        public static int icRefresh = 2131231105;
        
        public static int iconClock = 2131231107;
        
        public static int iconWrap = 2131231108;
        
        public static int imgBg = 2131231114;
        
        public static int imgIcon = 2131231115;
        
        public static int imgLogo = 2131231116;
        
        public static int imgPowerPlug = 2131231117;
        
        public static int imgPowerRouter = 2131231118;
        
        public static int imgPowerSpark = 2131231119;
        
        public static int imgQaIcon = 2131231120;
        
        public static int imgStatIcon = 2131231121;
        
        public static int layoutConfirm = 2131231134;
        
        public static int layoutData = 2131231135;
        
        public static int layoutDataUnit = 2131231136;
        
        public static int layoutDay = 2131231137;
        
        public static int layoutDownload = 2131231138;
        
        public static int layoutHost = 2131231139;
        
        public static int layoutHours = 2131231140;
        
        public static int layoutLength = 2131231141;
        
        public static int layoutManualHost = 2131231142;
        
        public static int layoutManualPort = 2131231143;
        
        public static int layoutMinute = 2131231144;
        
        public static int layoutName = 2131231145;
        
        public static int layoutNew = 2131231146;
        
        public static int layoutPass = 2131231147;
        
        public static int layoutPlan = 2131231148;
        
        public static int layoutPort = 2131231149;
        
        public static int layoutPrice = 2131231150;
        
        public static int layoutPrint = 2131231151;
        
        public static int layoutQty = 2131231152;
        
        public static int layoutSearch = 2131231153;
        
        public static int layoutServer = 2131231154;
        
        public static int layoutType = 2131231155;
        
        public static int layoutUpload = 2131231156;
        
        public static int layoutUser = 2131231157;
        
        public static int layoutUsers = 2131231158;
        
        public static int lblFound = 2131231159;
        
        public static int listAccounts = 2131231166;
        
        public static int listChecks = 2131231167;
        
        public static int listIncome = 2131231168;
        
        public static int loadingBox = 2131231171;
        
        public static int nav_home = 2131231232;
        
        public static int nav_plan = 2131231233;
        
        public static int nav_setting = 2131231234;
        
        public static int nav_ticket = 2131231235;
        
        public static int overlayLoading = 2131231273;
        
        public static int pairedList = 2131231276;
        
        public static int planList = 2131231288;
        
        public static int powerRing = 2131231291;
        
        public static int powerStage = 2131231292;
        
        public static int previewHint = 2131231294;
        
        public static int previewLabel = 2131231295;
        
        public static int prg = 2131231296;
        
        public static int priceList = 2131231297;
        
        public static int progressConnect = 2131231298;
        
        public static int progressCpu = 2131231299;
        
        public static int progressRam = 2131231300;
        
        public static int promoBtnAction = 2131231303;
        
        public static int promoBtnClose = 2131231304;
        
        public static int promoCard = 2131231305;
        
        public static int promoClose = 2131231306;
        
        public static int promoDesc = 2131231307;
        
        public static int promoDots = 2131231308;
        
        public static int promoImage = 2131231309;
        
        public static int promoNext = 2131231310;
        
        public static int promoPrev = 2131231311;
        
        public static int promoTitle = 2131231312;
        
        public static int ratioBar = 2131231315;
        
        public static int receiptPreview = 2131231316;
        
        public static int remoteBadge = 2131231318;
        
        public static int remoteDesc = 2131231319;
        
        public static int resetSection = 2131231321;
        
        public static int routerList = 2131231328;
        
        public static int rowAccount = 2131231329;
        
        public static int rowAdd = 2131231330;
        
        public static int rowCheck = 2131231331;
        
        public static int rowContent = 2131231332;
        
        public static int rowDns = 2131231333;
        
        public static int rowFiles = 2131231334;
        
        public static int rowIncome = 2131231335;
        
        public static int rowIpBinding = 2131231336;
        
        public static int rowLoadBalance = 2131231337;
        
        public static int rowPassword = 2131231338;
        
        public static int rowPortal = 2131231339;
        
        public static int rowPrinter = 2131231340;
        
        public static int rowRouter = 2131231341;
        
        public static int rowTroubleshoot = 2131231342;
        
        public static int rowVoucher = 2131231343;
        
        public static int rowWifi = 2131231344;
        
        public static int rowWinbox = 2131231345;
        
        public static int runBar = 2131231347;
        
        public static int runPercent = 2131231348;
        
        public static int rvActive = 2131231349;
        
        public static int sbLimit = 2131231353;
        
        public static int scanList = 2131231355;
        
        public static int scanProgress = 2131231356;
        
        public static int sheetPreview = 2131231378;
        
        public static int sheetSubtitle = 2131231379;
        
        public static int sheetTitle = 2131231380;
        
        public static int sliderA = 2131231389;
        
        public static int sliderB = 2131231390;
        
        public static int statRowA = 2131231412;
        
        public static int statRowB = 2131231413;
        
        public static int statusWrap = 2131231416;
        
        public static int stepDone = 2131231417;
        
        public static int stepForm = 2131231418;
        
        public static int stepMethod = 2131231419;
        
        public static int stepNote = 2131231420;
        
        public static int stepPower = 2131231421;
        
        public static int stepRun = 2131231422;
        
        public static int stepScan = 2131231423;
        
        public static int swAccent = 2131231429;
        
        public static int swBlock = 2131231430;
        
        public static int swButton = 2131231431;
        
        public static int swHttps = 2131231432;
        
        public static int swMac = 2131231433;
        
        public static int swPage = 2131231434;
        
        public static int swPrices = 2131231435;
        
        public static int switchCheck = 2131231436;
        
        public static int switchEnable = 2131231437;
        
        public static int switchFailover = 2131231438;
        
        public static int tabMode = 2131231439;
        
        public static int tgWans = 2131231469;
        
        public static int themeRow = 2131231470;
        
        public static int ticketList = 2131231471;
        
        public static int tvBadge = 2131231491;
        
        public static int tvDomains = 2131231492;
        
        public static int tvHeader = 2131231493;
        
        public static int tvLabel = 2131231494;
        
        public static int tvLimit = 2131231495;
        
        public static int txAccent = 2131231496;
        
        public static int txButton = 2131231497;
        
        public static int txPage = 2131231498;
        
        public static int txtAccountSub = 2131231499;
        
        public static int txtAddr = 2131231500;
        
        public static int txtAdminCode = 2131231501;
        
        public static int txtAdminCodeNote = 2131231502;
        
        public static int txtAdminCodeSub = 2131231503;
        
        public static int txtAlt = 2131231504;
        
        public static int txtAmount = 2131231505;
        
        public static int txtAvatar = 2131231506;
        
        public static int txtBanner = 2131231507;
        
        public static int txtCheckSub = 2131231508;
        
        public static int txtChecking = 2131231509;
        
        public static int txtCheckingStep = 2131231510;
        
        public static int txtCode = 2131231511;
        
        public static int txtContentSub = 2131231512;
        
        public static int txtCount = 2131231513;
        
        public static int txtCpuValue = 2131231514;
        
        public static int txtData = 2131231515;
        
        public static int txtDate = 2131231516;
        
        public static int txtDay = 2131231517;
        
        public static int txtDesc = 2131231518;
        
        public static int txtDetails = 2131231519;
        
        public static int txtDnsSub = 2131231520;
        
        public static int txtDoneInfo = 2131231521;
        
        public static int txtDoneTitle = 2131231522;
        
        public static int txtDurationPreview = 2131231523;
        
        public static int txtEditorTitle = 2131231524;
        
        public static int txtEmail = 2131231525;
        
        public static int txtEmpty = 2131231526;
        
        public static int txtEmptyDesc = 2131231527;
        
        public static int txtEmptyTitle = 2131231528;
        
        public static int txtError = 2131231529;
        
        public static int txtFilesSub = 2131231530;
        
        public static int txtForgot = 2131231531;
        
        public static int txtFormError = 2131231532;
        
        public static int txtFormHint = 2131231533;
        
        public static int txtFormTitle = 2131231534;
        
        public static int txtHost = 2131231535;
        
        public static int txtIdentity = 2131231536;
        
        public static int txtIncomeSub = 2131231537;
        
        public static int txtInitial = 2131231538;
        
        public static int txtInitials = 2131231539;
        
        public static int txtIpMac = 2131231540;
        
        public static int txtIpSub = 2131231541;
        
        public static int txtLicense = 2131231542;
        
        public static int txtLoadBalanceSub = 2131231543;
        
        public static int txtLoadingHint = 2131231544;
        
        public static int txtLoadingStatus = 2131231545;
        
        public static int txtLoadingTitle = 2131231546;
        
        public static int txtMac = 2131231547;
        
        public static int txtMeta = 2131231548;
        
        public static int txtMethodRouter = 2131231549;
        
        public static int txtName = 2131231550;
        
        public static int txtNotFoundMsg = 2131231551;
        
        public static int txtNotFoundTitle = 2131231552;
        
        public static int txtNoteBody = 2131231553;
        
        public static int txtNoteTitle = 2131231554;
        
        public static int txtNotice = 2131231555;
        
        public static int txtOnline = 2131231556;
        
        public static int txtPass = 2131231557;
        
        public static int txtPasswordSub = 2131231558;
        
        public static int txtPerSheet = 2131231559;
        
        public static int txtPeriod = 2131231560;
        
        public static int txtPlan = 2131231561;
        
        public static int txtPlanCount = 2131231562;
        
        public static int txtPlanData = 2131231563;
        
        public static int txtPlanDuration = 2131231564;
        
        public static int txtPlanName = 2131231565;
        
        public static int txtPlanSpeed = 2131231566;
        
        public static int txtPlanUsers = 2131231567;
        
        public static int txtPortalSub = 2131231568;
        
        public static int txtPowerCount = 2131231569;
        
        public static int txtPowerIntro = 2131231570;
        
        public static int txtPowerTitle = 2131231571;
        
        public static int txtPrinterSub = 2131231572;
        
        public static int txtProgressPercent = 2131231573;
        
        public static int txtProgressStatus = 2131231574;
        
        public static int txtQaLabel = 2131231575;
        
        public static int txtRamValue = 2131231576;
        
        public static int txtRatio = 2131231577;
        
        public static int txtRemaining = 2131231578;
        
        public static int txtRemoteAddr = 2131231579;
        
        public static int txtRouter = 2131231580;
        
        public static int txtRouterHost = 2131231581;
        
        public static int txtRouterLimit = 2131231582;
        
        public static int txtRouterLine = 2131231583;
        
        public static int txtRouterName = 2131231584;
        
        public static int txtRouterSub = 2131231585;
        
        public static int txtRunStatus = 2131231586;
        
        public static int txtSavedName = 2131231587;
        
        public static int txtScanHint = 2131231588;
        
        public static int txtScanStatus = 2131231589;
        
        public static int txtShareA = 2131231590;
        
        public static int txtShareB = 2131231591;
        
        public static int txtShowing = 2131231592;
        
        public static int txtStatLabel = 2131231593;
        
        public static int txtStatValue = 2131231594;
        
        public static int txtState = 2131231595;
        
        public static int txtStep = 2131231596;
        
        public static int txtSub = 2131231597;
        
        public static int txtSubtitle = 2131231598;
        
        public static int txtSummary = 2131231599;
        
        public static int txtSysBoard = 2131231600;
        
        public static int txtSysRouter = 2131231601;
        
        public static int txtSysUpdated = 2131231602;
        
        public static int txtSysUptime = 2131231603;
        
        public static int txtTicketCount = 2131231604;
        
        public static int txtTickets = 2131231605;
        
        public static int txtTime = 2131231606;
        
        public static int txtTitle = 2131231607;
        
        public static int txtToggle = 2131231608;
        
        public static int txtTotal = 2131231609;
        
        public static int txtTotalData = 2131231610;
        
        public static int txtTroubleshootSub = 2131231611;
        
        public static int txtUptime = 2131231612;
        
        public static int txtUser = 2131231613;
        
        public static int txtVersion = 2131231614;
        
        public static int txtVoucherSub = 2131231615;
        
        public static int txtWanStatus = 2131231616;
        
        public static int txtWifiState = 2131231617;
        
        public static int txtWifiSub = 2131231618;
        
        public static int txtWinboxSub = 2131231619;
        
        public static int webPreview = 2131231634;
        
        public static int wifiList = 2131231636;
    }
    
    public static final class layout {
        
        private layout() {
            // Not for instantiation.
        }
        
        public static int activity_account = 2131427356;
        
        public static int activity_active_users = 2131427357;
        
        public static int activity_change_password = 2131427358;
        
        public static int activity_check_ticket = 2131427359;
        
        public static int activity_content_control = 2131427360;
        
        public static int activity_files = 2131427361;
        
        public static int activity_hotspot_dns = 2131427362;
        
        public static int activity_income = 2131427363;
        
        public static int activity_ip_binding = 2131427364;
        
        public static int activity_license = 2131427365;
        
        public static int activity_load_balancing = 2131427366;
        
        public static int activity_login = 2131427367;
        
        public static int activity_main = 2131427368;
        
        public static int activity_plan_edit = 2131427369;
        
        public static int activity_portal_design = 2131427370;
        
        public static int activity_portal_preview = 2131427371;
        
        public static int activity_printer = 2131427372;
        
        public static int activity_router_add = 2131427373;
        
        public static int activity_router_list = 2131427374;
        
        public static int activity_script_install = 2131427375;
        
        public static int activity_template_install = 2131427376;
        
        public static int activity_template_store = 2131427377;
        
        public static int activity_ticket_create = 2131427378;
        
        public static int activity_troubleshoot = 2131427379;
        
        public static int activity_voucher_design = 2131427380;
        
        public static int activity_wifi = 2131427381;
        
        public static int activity_winbox = 2131427382;
        
        public static int dialog_access_mode = 2131427399;
        
        public static int dialog_admin_code = 2131427400;
        
        public static int dialog_cp_progress = 2131427401;
        
        public static int dialog_generate_progress = 2131427402;
        
        public static int dialog_manual_ip = 2131427403;
        
        public static int dialog_promo = 2131427404;
        
        public static int dialog_router_edit = 2131427405;
        
        public static int dialog_switch_account = 2131427406;
        
        public static int fragment_coming_soon = 2131427407;
        
        public static int fragment_home = 2131427408;
        
        public static int fragment_plan = 2131427409;
        
        public static int fragment_setting = 2131427410;
        
        public static int fragment_ticket = 2131427411;
        
        public static int item_active_user = 2131427414;
        
        public static int item_cf_app = 2131427415;
        
        public static int item_cf_header = 2131427416;
        
        public static int item_file = 2131427417;
        
        public static int item_income = 2131427418;
        
        public static int item_plan = 2131427419;
        
        public static int item_printer = 2131427420;
        
        public static int item_quick_action = 2131427421;
        
        public static int item_recent_ticket = 2131427422;
        
        public static int item_router = 2131427423;
        
        public static int item_scan_router = 2131427424;
        
        public static int item_stat_card = 2131427425;
        
        public static int item_switch_account = 2131427426;
        
        public static int item_ticket = 2131427427;
    }
    
    public static final class menu {
        
        private menu() {
            // Not for instantiation.
        }
        
        public static int bottom_nav = 2131558400;
    }
    
    public static final class mipmap {
        
        private mipmap() {
            // Not for instantiation.
        }
        
        public static int ic_launcher = 2131623936;
        
        public static int ic_launcher_round = 2131623937;
    }
    
    public static final class raw {
        
        private raw() {
            // Not for instantiation.
        }
        
        public static int nstp_clock = 2131755008;
        
        public static int nstp_expire = 2131755009;
        
        public static int nstp_login = 2131755010;
        
        public static int nstp_push = 2131755011;
    }
    
    public static final class string {
        
        private string() {
            // Not for instantiation.
        }
        
        public static int access_cancel = 2131820571;
        
        public static int access_local_desc = 2131820572;
        
        public static int access_local_title = 2131820573;
        
        public static int access_remote_badge = 2131820574;
        
        public static int access_remote_desc = 2131820575;
        
        public static int access_remote_offline = 2131820576;
        
        public static int access_remote_title = 2131820577;
        
        public static int access_subtitle = 2131820578;
        
        public static int access_title = 2131820579;
        
        public static int account_activate = 2131820580;
        
        public static int account_activated = 2131820581;
        
        public static int account_activating = 2131820582;
        
        public static int account_enter_key = 2131820583;
        
        public static int account_license = 2131820584;
        
        public static int account_license_expired = 2131820585;
        
        public static int account_license_expires = 2131820586;
        
        public static int account_license_none = 2131820587;
        
        public static int account_license_valid = 2131820588;
        
        public static int account_router_limit = 2131820589;
        
        public static int account_router_limit_none = 2131820590;
        
        public static int account_signed_in_as = 2131820591;
        
        public static int account_subtitle = 2131820592;
        
        public static int account_switch = 2131820593;
        
        public static int account_sync_routers = 2131820594;
        
        public static int account_synced = 2131820595;
        
        public static int account_syncing = 2131820596;
        
        public static int account_title = 2131820597;
        
        public static int action_connect = 2131820598;
        
        public static int active_users_col_host = 2131820599;
        
        public static int active_users_empty = 2131820600;
        
        public static int active_users_loading = 2131820601;
        
        public static int active_users_more = 2131820602;
        
        public static int active_users_no_match = 2131820603;
        
        public static int active_users_none_router = 2131820604;
        
        public static int active_users_online = 2131820605;
        
        public static int active_users_refresh = 2131820606;
        
        public static int active_users_search_hint = 2131820607;
        
        public static int active_users_subtitle = 2131820608;
        
        public static int active_users_title = 2131820609;
        
        public static int active_users_total_data = 2131820610;
        
        public static int app_name = 2131820612;
        
        public static int auth_email = 2131820614;
        
        public static int auth_err_fields = 2131820615;
        
        public static int auth_err_short_pass = 2131820616;
        
        public static int auth_forgot = 2131820617;
        
        public static int auth_forgot_fail = 2131820618;
        
        public static int auth_forgot_msg = 2131820619;
        
        public static int auth_forgot_need_email = 2131820620;
        
        public static int auth_forgot_send = 2131820621;
        
        public static int auth_forgot_sending = 2131820622;
        
        public static int auth_forgot_sent = 2131820623;
        
        public static int auth_forgot_title = 2131820624;
        
        public static int auth_password = 2131820625;
        
        public static int auth_revoked = 2131820626;
        
        public static int auth_signed_out = 2131820627;
        
        public static int auth_signin = 2131820628;
        
        public static int auth_signing_in = 2131820629;
        
        public static int auth_signing_up = 2131820630;
        
        public static int auth_signout = 2131820631;
        
        public static int auth_signout_msg = 2131820632;
        
        public static int auth_signout_title = 2131820633;
        
        public static int auth_signup = 2131820634;
        
        public static int auth_signup_confirm = 2131820635;
        
        public static int auth_signup_created = 2131820636;
        
        public static int auth_slow_network = 2131820637;
        
        public static int auth_slow_still = 2131820638;
        
        public static int auth_slow_wait = 2131820639;
        
        public static int auth_subtitle = 2131820640;
        
        public static int auth_title = 2131820641;
        
        public static int auth_to_signin = 2131820642;
        
        public static int auth_to_signup = 2131820643;
        
        public static int automation_healed = 2131820644;
        
        public static int brand_subtitle = 2131820651;
        
        public static int check_btn = 2131820662;
        
        public static int check_btn_full_reset = 2131820663;
        
        public static int check_btn_mac_reset = 2131820664;
        
        public static int check_checking = 2131820665;
        
        public static int check_checking_step = 2131820666;
        
        public static int check_cloud = 2131820667;
        
        public static int check_cloud_found = 2131820668;
        
        public static int check_cloud_none = 2131820669;
        
        public static int check_done_full = 2131820670;
        
        public static int check_done_mac = 2131820671;
        
        public static int check_expire = 2131820672;
        
        public static int check_field_code = 2131820673;
        
        public static int check_full_reset_msg = 2131820674;
        
        public static int check_full_reset_title = 2131820675;
        
        public static int check_left = 2131820676;
        
        public static int check_mac = 2131820677;
        
        public static int check_mac_none = 2131820678;
        
        public static int check_mac_reset_msg = 2131820679;
        
        public static int check_mac_reset_title = 2131820680;
        
        public static int check_no_router = 2131820681;
        
        public static int check_not_found = 2131820682;
        
        public static int check_not_found_title = 2131820683;
        
        public static int check_plan = 2131820684;
        
        public static int check_price = 2131820685;
        
        public static int check_reset_helper = 2131820686;
        
        public static int check_result_title = 2131820687;
        
        public static int check_section_reset = 2131820688;
        
        public static int check_started = 2131820689;
        
        public static int check_status = 2131820690;
        
        public static int check_status_active = 2131820691;
        
        public static int check_status_expired = 2131820692;
        
        public static int check_status_not_used = 2131820693;
        
        public static int check_step_router = 2131820694;
        
        public static int check_step_session = 2131820695;
        
        public static int check_subtitle = 2131820696;
        
        public static int check_title = 2131820697;
        
        public static int check_used = 2131820698;
        
        public static int coming_body = 2131820700;
        
        public static int coming_soon_short = 2131820701;
        
        public static int connect_fail_local = 2131820702;
        
        public static int connect_fail_remote = 2131820703;
        
        public static int connect_fail_title = 2131820704;
        
        public static int content_add = 2131820705;
        
        public static int content_add_hint = 2131820706;
        
        public static int content_add_ok = 2131820707;
        
        public static int content_add_title = 2131820708;
        
        public static int content_applied_off = 2131820709;
        
        public static int content_applied_on = 2131820710;
        
        public static int content_apply = 2131820711;
        
        public static int content_apply_title = 2131820712;
        
        public static int content_applying = 2131820713;
        
        public static int content_auto = 2131820714;
        
        public static int content_badge_blocked = 2131820715;
        
        public static int content_cat_all = 2131820716;
        
        public static int content_clear = 2131820717;
        
        public static int content_clear_confirm = 2131820718;
        
        public static int content_clear_ok = 2131820719;
        
        public static int content_clear_title = 2131820720;
        
        public static int content_cleared_msg = 2131820721;
        
        public static int content_cleared_title = 2131820722;
        
        public static int content_clearing = 2131820723;
        
        public static int content_del_msg = 2131820724;
        
        public static int content_del_ok = 2131820725;
        
        public static int content_del_title = 2131820726;
        
        public static int content_empty = 2131820727;
        
        public static int content_enable = 2131820728;
        
        public static int content_enable_desc = 2131820729;
        
        public static int content_failed_title = 2131820730;
        
        public static int content_limit_label = 2131820731;
        
        public static int content_loading = 2131820732;
        
        public static int content_need_on = 2131820733;
        
        public static int content_refresh = 2131820734;
        
        public static int content_router_none = 2131820735;
        
        public static int content_search = 2131820736;
        
        public static int content_state_installed = 2131820737;
        
        public static int content_state_not = 2131820738;
        
        public static int content_subtitle = 2131820739;
        
        public static int content_summary = 2131820740;
        
        public static int content_title = 2131820741;
        
        public static int content_unsaved = 2131820742;
        
        public static int cp_confirm_msg = 2131820743;
        
        public static int cp_confirm_title = 2131820744;
        
        public static int cp_done_msg = 2131820745;
        
        public static int cp_done_msg_local = 2131820746;
        
        public static int cp_done_title = 2131820747;
        
        public static int cp_err_mismatch = 2131820748;
        
        public static int cp_err_no_router = 2131820749;
        
        public static int cp_err_short = 2131820750;
        
        public static int cp_failed = 2131820751;
        
        public static int cp_field_confirm = 2131820752;
        
        public static int cp_field_new = 2131820753;
        
        public static int cp_prog_note = 2131820754;
        
        public static int cp_prog_step_done = 2131820755;
        
        public static int cp_prog_step_local = 2131820756;
        
        public static int cp_prog_step_router = 2131820757;
        
        public static int cp_prog_step_verify = 2131820758;
        
        public static int cp_prog_title = 2131820759;
        
        public static int cp_router_label = 2131820760;
        
        public static int cp_save = 2131820761;
        
        public static int cp_subtitle = 2131820762;
        
        public static int cp_success_msg = 2131820763;
        
        public static int cp_title = 2131820764;
        
        public static int cp_working = 2131820765;
        
        public static int dns_allow_remote = 2131820766;
        
        public static int dns_apply_name = 2131820767;
        
        public static int dns_apply_servers = 2131820768;
        
        public static int dns_bad_ip = 2131820769;
        
        public static int dns_failed = 2131820770;
        
        public static int dns_loading = 2131820771;
        
        public static int dns_name_empty = 2131820772;
        
        public static int dns_name_helper = 2131820773;
        
        public static int dns_name_hint = 2131820774;
        
        public static int dns_name_label = 2131820775;
        
        public static int dns_name_ok = 2131820776;
        
        public static int dns_no_router = 2131820777;
        
        public static int dns_refresh = 2131820778;
        
        public static int dns_result_title = 2131820779;
        
        public static int dns_servers_helper = 2131820780;
        
        public static int dns_servers_hint = 2131820781;
        
        public static int dns_servers_label = 2131820782;
        
        public static int dns_servers_ok = 2131820783;
        
        public static int dns_subtitle = 2131820784;
        
        public static int dns_title = 2131820785;
        
        public static int files_count = 2131820791;
        
        public static int files_delete = 2131820792;
        
        public static int files_delete_msg = 2131820793;
        
        public static int files_delete_title = 2131820794;
        
        public static int files_deleted_toast = 2131820795;
        
        public static int files_empty_desc = 2131820796;
        
        public static int files_empty_title = 2131820797;
        
        public static int files_open = 2131820798;
        
        public static int files_open_failed = 2131820799;
        
        public static int files_subtitle = 2131820800;
        
        public static int files_title = 2131820801;
        
        public static int home_active_section = 2131820803;
        
        public static int home_active_updated = 2131820804;
        
        public static int home_greeting = 2131820805;
        
        public static int home_offline_chip = 2131820806;
        
        public static int home_recent_empty = 2131820807;
        
        public static int income_all_routers = 2131820809;
        
        public static int income_empty = 2131820810;
        
        public static int income_filter_day = 2131820811;
        
        public static int income_filter_month = 2131820812;
        
        public static int income_filter_year = 2131820813;
        
        public static int income_for_router = 2131820814;
        
        public static int income_load_failed = 2131820815;
        
        public static int income_no_router_ok = 2131820816;
        
        public static int income_pick_day = 2131820817;
        
        public static int income_pick_month = 2131820818;
        
        public static int income_pick_year = 2131820819;
        
        public static int income_subtitle = 2131820820;
        
        public static int income_tickets = 2131820821;
        
        public static int income_title = 2131820822;
        
        public static int income_total = 2131820823;
        
        public static int install_success_msg = 2131820824;
        
        public static int install_success_title = 2131820825;
        
        public static int ipbinding_add = 2131820826;
        
        public static int ipbinding_added = 2131820827;
        
        public static int ipbinding_delete_title = 2131820828;
        
        public static int ipbinding_deleted = 2131820829;
        
        public static int ipbinding_dialog_title = 2131820830;
        
        public static int ipbinding_empty = 2131820831;
        
        public static int ipbinding_err_mac = 2131820832;
        
        public static int ipbinding_field_comment = 2131820833;
        
        public static int ipbinding_field_mac = 2131820834;
        
        public static int ipbinding_field_type = 2131820835;
        
        public static int ipbinding_guide = 2131820836;
        
        public static int ipbinding_guide_body = 2131820837;
        
        public static int ipbinding_guide_title = 2131820838;
        
        public static int ipbinding_save = 2131820839;
        
        public static int ipbinding_scan = 2131820840;
        
        public static int ipbinding_subtitle = 2131820841;
        
        public static int ipbinding_title = 2131820842;
        
        public static int ipbinding_type_block = 2131820843;
        
        public static int ipbinding_type_bypass = 2131820844;
        
        public static int ipbinding_type_col = 2131820845;
        
        public static int ipbinding_type_regular = 2131820846;
        
        public static int lb_applied_title = 2131820848;
        
        public static int lb_apply = 2131820849;
        
        public static int lb_applying = 2131820850;
        
        public static int lb_auto_prepare = 2131820851;
        
        public static int lb_beta_note = 2131820852;
        
        public static int lb_dhcp_badge = 2131820853;
        
        public static int lb_enable = 2131820854;
        
        public static int lb_err_dupe_iface = 2131820855;
        
        public static int lb_err_dupe_table = 2131820856;
        
        public static int lb_err_lan = 2131820857;
        
        public static int lb_err_lan_wan = 2131820858;
        
        public static int lb_err_wans = 2131820859;
        
        public static int lb_failed = 2131820860;
        
        public static int lb_failed_title = 2131820861;
        
        public static int lb_field_gateway = 2131820862;
        
        public static int lb_field_iface = 2131820863;
        
        public static int lb_field_table = 2131820864;
        
        public static int lb_field_weight = 2131820865;
        
        public static int lb_lan_hint = 2131820866;
        
        public static int lb_lan_iface = 2131820867;
        
        public static int lb_loading = 2131820868;
        
        public static int lb_not_ready = 2131820869;
        
        public static int lb_opt_check = 2131820870;
        
        public static int lb_opt_failover = 2131820871;
        
        public static int lb_prepare = 2131820872;
        
        public static int lb_prepared_title = 2131820873;
        
        public static int lb_preparing = 2131820874;
        
        public static int lb_preview = 2131820875;
        
        public static int lb_preview_title = 2131820876;
        
        public static int lb_ratio = 2131820877;
        
        public static int lb_ratio_preset = 2131820878;
        
        public static int lb_ratio_slider_hint = 2131820879;
        
        public static int lb_ready_bridge = 2131820880;
        
        public static int lb_ready_disabled = 2131820881;
        
        public static int lb_ready_noip = 2131820882;
        
        public static int lb_ready_ok = 2131820883;
        
        public static int lb_refresh = 2131820884;
        
        public static int lb_remove = 2131820885;
        
        public static int lb_remove_msg = 2131820886;
        
        public static int lb_remove_title = 2131820887;
        
        public static int lb_removed_msg = 2131820888;
        
        public static int lb_removed_title = 2131820889;
        
        public static int lb_removing = 2131820890;
        
        public static int lb_router_none = 2131820891;
        
        public static int lb_saved_note = 2131820892;
        
        public static int lb_section_wan_status = 2131820893;
        
        public static int lb_share = 2131820894;
        
        public static int lb_state_installed = 2131820895;
        
        public static int lb_state_not = 2131820896;
        
        public static int lb_state_unknown = 2131820897;
        
        public static int lb_subtitle = 2131820898;
        
        public static int lb_title = 2131820899;
        
        public static int lb_wan2 = 2131820900;
        
        public static int lb_wan3 = 2131820901;
        
        public static int lb_wan_n = 2131820902;
        
        public static int lb_wan_status_hint = 2131820903;
        
        public static int lb_wans = 2131820904;
        
        public static int lb_warn_same_net = 2131820905;
        
        public static int license_no_key = 2131820906;
        
        public static int license_open_account = 2131820907;
        
        public static int license_required_msg = 2131820908;
        
        public static int license_required_title = 2131820909;
        
        public static int license_router_limit_msg = 2131820910;
        
        public static int license_router_limit_title = 2131820911;
        
        public static int license_screen_activate = 2131820912;
        
        public static int license_screen_activating = 2131820913;
        
        public static int license_screen_b1 = 2131820914;
        
        public static int license_screen_b2 = 2131820915;
        
        public static int license_screen_b3 = 2131820916;
        
        public static int license_screen_b4 = 2131820917;
        
        public static int license_screen_badge = 2131820918;
        
        public static int license_screen_benefits_title = 2131820919;
        
        public static int license_screen_continue = 2131820920;
        
        public static int license_screen_help = 2131820921;
        
        public static int license_screen_key_hint = 2131820922;
        
        public static int license_screen_key_label = 2131820923;
        
        public static int license_screen_signout = 2131820924;
        
        public static int license_screen_subtitle = 2131820925;
        
        public static int license_screen_success = 2131820926;
        
        public static int license_screen_title = 2131820927;
        
        public static int liclock_expired_msg = 2131820928;
        
        public static int liclock_expired_title = 2131820929;
        
        public static int liclock_later = 2131820930;
        
        public static int liclock_none_msg = 2131820931;
        
        public static int liclock_none_title = 2131820932;
        
        public static int liclock_renew = 2131820933;
        
        public static int nav_home = 2131821034;
        
        public static int nav_plan = 2131821035;
        
        public static int nav_router = 2131821036;
        
        public static int nav_setting = 2131821037;
        
        public static int nav_ticket = 2131821038;
        
        public static int next_coming = 2131821039;
        
        public static int open_local = 2131821040;
        
        public static int open_remote = 2131821041;
        
        public static int open_title = 2131821042;
        
        public static int plan_cancel = 2131821048;
        
        public static int plan_count = 2131821049;
        
        public static int plan_create = 2131821050;
        
        public static int plan_delete_msg = 2131821051;
        
        public static int plan_delete_title = 2131821052;
        
        public static int plan_deleted_toast = 2131821053;
        
        public static int plan_desc = 2131821054;
        
        public static int plan_duration_preview = 2131821055;
        
        public static int plan_duration_value = 2131821056;
        
        public static int plan_edit_title = 2131821057;
        
        public static int plan_edit_title_edit = 2131821058;
        
        public static int plan_empty_desc = 2131821059;
        
        public static int plan_empty_title = 2131821060;
        
        public static int plan_err_duration = 2131821061;
        
        public static int plan_err_name = 2131821062;
        
        public static int plan_field_code_length = 2131821063;
        
        public static int plan_field_code_type = 2131821064;
        
        public static int plan_field_data = 2131821065;
        
        public static int plan_field_data_helper = 2131821066;
        
        public static int plan_field_data_suffix = 2131821067;
        
        public static int plan_field_data_unit = 2131821068;
        
        public static int plan_field_download = 2131821069;
        
        public static int plan_field_duration = 2131821070;
        
        public static int plan_field_mac = 2131821071;
        
        public static int plan_field_mac_helper = 2131821072;
        
        public static int plan_field_name = 2131821073;
        
        public static int plan_field_price = 2131821074;
        
        public static int plan_field_price_suffix = 2131821075;
        
        public static int plan_field_profile = 2131821076;
        
        public static int plan_field_profile_helper = 2131821077;
        
        public static int plan_field_speed = 2131821078;
        
        public static int plan_field_status = 2131821079;
        
        public static int plan_field_upload = 2131821080;
        
        public static int plan_field_users = 2131821081;
        
        public static int plan_field_users_helper = 2131821082;
        
        public static int plan_footer_note = 2131821083;
        
        public static int plan_label_code = 2131821084;
        
        public static int plan_label_data = 2131821085;
        
        public static int plan_label_profile = 2131821086;
        
        public static int plan_label_speed = 2131821087;
        
        public static int plan_label_users = 2131821088;
        
        public static int plan_no_match = 2131821089;
        
        public static int plan_save = 2131821090;
        
        public static int plan_saved_offline_toast = 2131821091;
        
        public static int plan_saved_toast = 2131821092;
        
        public static int plan_search_hint = 2131821093;
        
        public static int plan_section_all = 2131821094;
        
        public static int plan_section_voucher = 2131821095;
        
        public static int plan_spec_users = 2131821096;
        
        public static int plan_status_active = 2131821097;
        
        public static int plan_status_inactive = 2131821098;
        
        public static int plan_subtitle = 2131821099;
        
        public static int plan_sync_all = 2131821100;
        
        public static int plan_sync_done_toast = 2131821101;
        
        public static int plan_sync_failed_short = 2131821102;
        
        public static int plan_sync_failed_toast = 2131821103;
        
        public static int plan_sync_no_router_toast = 2131821104;
        
        public static int plan_sync_none_toast = 2131821105;
        
        public static int plan_synced_toast = 2131821106;
        
        public static int plan_syncing = 2131821107;
        
        public static int plan_title = 2131821108;
        
        public static int plan_unit_data_gb = 2131821109;
        
        public static int plan_unit_data_mb = 2131821110;
        
        public static int plan_unit_day = 2131821111;
        
        public static int plan_unit_hours = 2131821112;
        
        public static int plan_unit_mbps = 2131821113;
        
        public static int plan_unit_minute = 2131821114;
        
        public static int portal_color_accent = 2131821115;
        
        public static int portal_color_bad = 2131821116;
        
        public static int portal_color_button = 2131821117;
        
        public static int portal_color_hex = 2131821118;
        
        public static int portal_color_page = 2131821119;
        
        public static int portal_color_pick = 2131821120;
        
        public static int portal_contact_helper = 2131821121;
        
        public static int portal_design_helper = 2131821122;
        
        public static int portal_field_brand = 2131821123;
        
        public static int portal_field_button = 2131821124;
        
        public static int portal_field_facebook = 2131821125;
        
        public static int portal_field_footer = 2131821126;
        
        public static int portal_field_notice = 2131821127;
        
        public static int portal_field_phone = 2131821128;
        
        public static int portal_field_subtitle = 2131821129;
        
        public static int portal_field_telegram = 2131821130;
        
        public static int portal_field_title = 2131821131;
        
        public static int portal_install_template = 2131821132;
        
        public static int portal_lang_en = 2131821133;
        
        public static int portal_lang_filled = 2131821134;
        
        public static int portal_lang_label = 2131821135;
        
        public static int portal_lang_my = 2131821136;
        
        public static int portal_live_hint = 2131821137;
        
        public static int portal_pick_bg = 2131821138;
        
        public static int portal_pick_change = 2131821139;
        
        public static int portal_pick_clear = 2131821140;
        
        public static int portal_pick_logo = 2131821141;
        
        public static int portal_pick_none = 2131821142;
        
        public static int portal_preview = 2131821143;
        
        public static int portal_preview_subtitle = 2131821144;
        
        public static int portal_preview_title = 2131821145;
        
        public static int portal_prices_empty = 2131821146;
        
        public static int portal_prices_helper = 2131821147;
        
        public static int portal_prices_toggle = 2131821148;
        
        public static int portal_refresh_preview = 2131821149;
        
        public static int portal_reset = 2131821150;
        
        public static int portal_reset_done = 2131821151;
        
        public static int portal_reset_msg = 2131821152;
        
        public static int portal_reset_title = 2131821153;
        
        public static int portal_save = 2131821154;
        
        public static int portal_save_hint = 2131821155;
        
        public static int portal_saved_toast = 2131821156;
        
        public static int portal_section_automation = 2131821157;
        
        public static int portal_section_contact = 2131821158;
        
        public static int portal_section_design = 2131821159;
        
        public static int portal_section_live = 2131821160;
        
        public static int portal_section_logo = 2131821161;
        
        public static int portal_section_prices = 2131821162;
        
        public static int portal_section_template = 2131821163;
        
        public static int portal_section_text = 2131821164;
        
        public static int portal_section_theme = 2131821165;
        
        public static int portal_subtitle = 2131821166;
        
        public static int portal_success_details = 2131821167;
        
        public static int portal_success_done = 2131821168;
        
        public static int portal_success_msg = 2131821169;
        
        public static int portal_success_title = 2131821170;
        
        public static int portal_template_helper = 2131821171;
        
        public static int portal_theme_preset = 2131821172;
        
        public static int portal_title = 2131821173;
        
        public static int portal_web_desc = 2131821174;
        
        public static int printer_bt_off = 2131821175;
        
        public static int printer_connect_failed = 2131821176;
        
        public static int printer_found = 2131821177;
        
        public static int printer_no_saved = 2131821178;
        
        public static int printer_none = 2131821179;
        
        public static int printer_paired = 2131821180;
        
        public static int printer_perm_needed = 2131821181;
        
        public static int printer_perm_ok = 2131821182;
        
        public static int printer_saved_label = 2131821183;
        
        public static int printer_saved_none = 2131821184;
        
        public static int printer_saved_toast = 2131821185;
        
        public static int printer_scan = 2131821186;
        
        public static int printer_scanning = 2131821187;
        
        public static int printer_subtitle = 2131821188;
        
        public static int printer_test = 2131821189;
        
        public static int printer_test_sent = 2131821190;
        
        public static int printer_title = 2131821191;
        
        public static int promo_close = 2131821192;
        
        public static int promo_done = 2131821193;
        
        public static int promo_next = 2131821194;
        
        public static int promo_open = 2131821195;
        
        public static int promo_title_desc = 2131821196;
        
        public static int qa_new_plan = 2131821197;
        
        public static int qa_new_ticket = 2131821198;
        
        public static int qa_reports = 2131821199;
        
        public static int qa_scan_qr = 2131821200;
        
        public static int remote_not_ready = 2131821201;
        
        public static int remote_transferred = 2131821202;
        
        public static int router_add_step_scan = 2131821203;
        
        public static int router_add_title = 2131821204;
        
        public static int router_admin_code_copied = 2131821205;
        
        public static int router_admin_code_copy = 2131821206;
        
        public static int router_admin_code_done = 2131821207;
        
        public static int router_admin_code_fail_hint = 2131821208;
        
        public static int router_admin_code_fail_msg = 2131821209;
        
        public static int router_admin_code_fail_sub = 2131821210;
        
        public static int router_admin_code_fail_title = 2131821211;
        
        public static int router_admin_code_msg = 2131821212;
        
        public static int router_admin_code_ok = 2131821213;
        
        public static int router_admin_code_saved_once = 2131821214;
        
        public static int router_admin_code_sub = 2131821215;
        
        public static int router_admin_code_title = 2131821216;
        
        public static int router_admin_code_unlimited = 2131821217;
        
        public static int router_btn_connect = 2131821218;
        
        public static int router_btn_continue = 2131821219;
        
        public static int router_btn_delete = 2131821220;
        
        public static int router_btn_edit = 2131821221;
        
        public static int router_btn_enable_hotspot = 2131821222;
        
        public static int router_btn_open = 2131821223;
        
        public static int router_btn_power_done = 2131821224;
        
        public static int router_btn_skip_devicemode = 2131821225;
        
        public static int router_btn_skip_update = 2131821226;
        
        public static int router_btn_update_install = 2131821227;
        
        public static int router_cancel = 2131821228;
        
        public static int router_connect_failed = 2131821229;
        
        public static int router_connected_toast = 2131821230;
        
        public static int router_connecting = 2131821231;
        
        public static int router_delete_msg = 2131821232;
        
        public static int router_delete_title = 2131821233;
        
        public static int router_deleted_toast = 2131821234;
        
        public static int router_done_button = 2131821235;
        
        public static int router_done_title = 2131821236;
        
        public static int router_edit_title = 2131821237;
        
        public static int router_edit_title_edit = 2131821238;
        
        public static int router_err_creds = 2131821239;
        
        public static int router_err_generic = 2131821240;
        
        public static int router_err_name_required = 2131821241;
        
        public static int router_err_reach = 2131821242;
        
        public static int router_err_required = 2131821243;
        
        public static int router_field_host = 2131821244;
        
        public static int router_field_https = 2131821245;
        
        public static int router_field_name = 2131821246;
        
        public static int router_field_pass = 2131821247;
        
        public static int router_field_port = 2131821248;
        
        public static int router_field_user = 2131821249;
        
        public static int router_form_login_hint = 2131821250;
        
        public static int router_form_login_title = 2131821251;
        
        public static int router_form_manual_hint = 2131821252;
        
        public static int router_form_manual_title = 2131821253;
        
        public static int router_form_oneclick_hint = 2131821254;
        
        public static int router_form_oneclick_title = 2131821255;
        
        public static int router_form_oneclick_vlan_hint = 2131821256;
        
        public static int router_form_oneclick_vlan_title = 2131821257;
        
        public static int router_form_submit_login = 2131821258;
        
        public static int router_form_submit_manual = 2131821259;
        
        public static int router_form_submit_oneclick = 2131821260;
        
        public static int router_hint_rest = 2131821261;
        
        public static int router_ip_confirm_msg = 2131821262;
        
        public static int router_ip_confirm_ok = 2131821263;
        
        public static int router_ip_confirm_title = 2131821264;
        
        public static int router_ip_hint = 2131821265;
        
        public static int router_list_premium = 2131821266;
        
        public static int router_loading_account = 2131821267;
        
        public static int router_loading_connecting_title = 2131821268;
        
        public static int router_loading_hint = 2131821269;
        
        public static int router_loading_router = 2131821270;
        
        public static int router_loading_software = 2131821271;
        
        public static int router_locked_msg = 2131821272;
        
        public static int router_locked_title = 2131821273;
        
        public static int router_mac_msg = 2131821274;
        
        public static int router_mac_title = 2131821275;
        
        public static int router_manual_ip_btn = 2131821276;
        
        public static int router_manual_ip_hint = 2131821277;
        
        public static int router_manual_ip_invalid = 2131821278;
        
        public static int router_manual_ip_msg = 2131821279;
        
        public static int router_manual_ip_ok = 2131821280;
        
        public static int router_manual_ip_port_hint = 2131821281;
        
        public static int router_manual_ip_title = 2131821282;
        
        public static int router_method_hint = 2131821283;
        
        public static int router_method_manual = 2131821284;
        
        public static int router_method_oneclick = 2131821285;
        
        public static int router_method_oneclick_vlan = 2131821286;
        
        public static int router_method_title = 2131821287;
        
        public static int router_note_devicemode_checking = 2131821288;
        
        public static int router_note_devicemode_requesting = 2131821289;
        
        public static int router_note_devicemode_title = 2131821290;
        
        public static int router_note_power_title = 2131821291;
        
        public static int router_note_version_title = 2131821292;
        
        public static int router_power_instruction = 2131821293;
        
        public static int router_power_intro = 2131821294;
        
        public static int router_power_running = 2131821295;
        
        public static int router_power_seconds = 2131821296;
        
        public static int router_power_step1 = 2131821297;
        
        public static int router_power_step1_sub = 2131821298;
        
        public static int router_power_step2 = 2131821299;
        
        public static int router_power_step2_sub = 2131821300;
        
        public static int router_power_step3 = 2131821301;
        
        public static int router_power_step3_sub = 2131821302;
        
        public static int router_pw_msg = 2131821303;
        
        public static int router_pw_new_msg = 2131821304;
        
        public static int router_pw_new_title = 2131821305;
        
        public static int router_pw_required = 2131821306;
        
        public static int router_pw_set = 2131821307;
        
        public static int router_pw_short = 2131821308;
        
        public static int router_pw_title = 2131821309;
        
        public static int router_run_config = 2131821310;
        
        public static int router_run_done = 2131821311;
        
        public static int router_run_login = 2131821312;
        
        public static int router_run_portal = 2131821313;
        
        public static int router_run_save = 2131821314;
        
        public static int router_run_scripts = 2131821315;
        
        public static int router_run_title = 2131821316;
        
        public static int router_run_wan = 2131821317;
        
        public static int router_save = 2131821318;
        
        public static int router_saved_partial = 2131821319;
        
        public static int router_saved_toast = 2131821320;
        
        public static int router_scan_btn_scanning = 2131821321;
        
        public static int router_scan_found = 2131821322;
        
        public static int router_scan_hint = 2131821323;
        
        public static int router_scan_none = 2131821324;
        
        public static int router_scan_none_hint = 2131821325;
        
        public static int router_scan_rescan = 2131821326;
        
        public static int router_scan_scanning = 2131821327;
        
        public static int router_sel_none = 2131821328;
        
        public static int router_status_active = 2131821329;
        
        public static int router_status_checking = 2131821330;
        
        public static int router_status_connected = 2131821331;
        
        public static int router_status_offline = 2131821332;
        
        public static int router_status_online = 2131821333;
        
        public static int router_status_saved = 2131821334;
        
        public static int router_update_installing_title = 2131821335;
        
        public static int router_update_restarting = 2131821336;
        
        public static int router_update_will_restart = 2131821337;
        
        public static int routers_add = 2131821338;
        
        public static int routers_empty_desc = 2131821339;
        
        public static int routers_empty_title = 2131821340;
        
        public static int routers_refresh = 2131821341;
        
        public static int routers_refreshed = 2131821342;
        
        public static int routers_subtitle = 2131821343;
        
        public static int routers_title = 2131821344;
        
        public static int save_success_msg = 2131821345;
        
        public static int save_success_title = 2131821346;
        
        public static int script_subtitle = 2131821347;
        
        public static int script_title = 2131821348;
        
        public static int section_overview = 2131821353;
        
        public static int section_quick_actions = 2131821354;
        
        public static int section_recent_tickets = 2131821355;
        
        public static int section_system = 2131821356;
        
        public static int see_all = 2131821357;
        
        public static int setting_desc = 2131821358;
        
        public static int setting_failed = 2131821359;
        
        public static int setting_footer_note = 2131821360;
        
        public static int setting_group_account = 2131821361;
        
        public static int setting_group_device = 2131821362;
        
        public static int setting_group_network = 2131821363;
        
        public static int setting_group_portal = 2131821364;
        
        public static int setting_install = 2131821365;
        
        public static int setting_item_account = 2131821366;
        
        public static int setting_item_check = 2131821367;
        
        public static int setting_item_check_desc = 2131821368;
        
        public static int setting_item_content = 2131821369;
        
        public static int setting_item_content_desc = 2131821370;
        
        public static int setting_item_dns = 2131821371;
        
        public static int setting_item_dns_desc = 2131821372;
        
        public static int setting_item_files = 2131821373;
        
        public static int setting_item_files_desc = 2131821374;
        
        public static int setting_item_income = 2131821375;
        
        public static int setting_item_income_desc = 2131821376;
        
        public static int setting_item_ipbinding = 2131821377;
        
        public static int setting_item_ipbinding_desc = 2131821378;
        
        public static int setting_item_lb = 2131821379;
        
        public static int setting_item_lb_desc = 2131821380;
        
        public static int setting_item_password = 2131821381;
        
        public static int setting_item_password_desc = 2131821382;
        
        public static int setting_item_portal = 2131821383;
        
        public static int setting_item_portal_desc = 2131821384;
        
        public static int setting_item_printer = 2131821385;
        
        public static int setting_item_printer_desc = 2131821386;
        
        public static int setting_item_router = 2131821387;
        
        public static int setting_item_router_desc = 2131821388;
        
        public static int setting_item_script = 2131821389;
        
        public static int setting_item_script_desc = 2131821390;
        
        public static int setting_item_template = 2131821391;
        
        public static int setting_item_template_desc = 2131821392;
        
        public static int setting_item_troubleshoot = 2131821393;
        
        public static int setting_item_troubleshoot_desc = 2131821394;
        
        public static int setting_item_voucher = 2131821395;
        
        public static int setting_item_voucher_desc = 2131821396;
        
        public static int setting_item_wifi = 2131821397;
        
        public static int setting_item_wifi_desc = 2131821398;
        
        public static int setting_item_winbox = 2131821399;
        
        public static int setting_item_winbox_desc = 2131821400;
        
        public static int setting_item_winbox_locked = 2131821401;
        
        public static int setting_no_router_toast = 2131821402;
        
        public static int setting_remove = 2131821403;
        
        public static int setting_router_none = 2131821404;
        
        public static int setting_router_none_hint = 2131821405;
        
        public static int setting_script_confirm_msg = 2131821406;
        
        public static int setting_script_confirm_title = 2131821407;
        
        public static int setting_script_desc = 2131821408;
        
        public static int setting_script_done_title = 2131821409;
        
        public static int setting_script_installing = 2131821410;
        
        public static int setting_script_removed_title = 2131821411;
        
        public static int setting_script_title = 2131821412;
        
        public static int setting_section_automation = 2131821413;
        
        public static int setting_section_general = 2131821414;
        
        public static int setting_section_router = 2131821415;
        
        public static int setting_status_installed = 2131821416;
        
        public static int setting_status_none = 2131821417;
        
        public static int setting_status_soon = 2131821418;
        
        public static int setting_subtitle = 2131821419;
        
        public static int setting_template_confirm_msg = 2131821420;
        
        public static int setting_template_confirm_title = 2131821421;
        
        public static int setting_template_desc = 2131821422;
        
        public static int setting_template_done_title = 2131821423;
        
        public static int setting_template_installing = 2131821424;
        
        public static int setting_template_soon = 2131821425;
        
        public static int setting_template_title = 2131821426;
        
        public static int setting_title = 2131821427;
        
        public static int stat_active = 2131821430;
        
        public static int stat_active_users = 2131821431;
        
        public static int stat_all_tickets = 2131821432;
        
        public static int stat_cpu_load = 2131821433;
        
        public static int stat_expire = 2131821434;
        
        public static int stat_memory = 2131821435;
        
        public static int stat_plan = 2131821436;
        
        public static int stat_uptime = 2131821437;
        
        public static int switch_account_add = 2131821439;
        
        public static int switch_account_current = 2131821440;
        
        public static int switch_account_forget = 2131821441;
        
        public static int switch_account_ready = 2131821442;
        
        public static int switch_account_subtitle = 2131821443;
        
        public static int switch_account_switching = 2131821444;
        
        public static int switch_account_tap = 2131821445;
        
        public static int switch_account_title = 2131821446;
        
        public static int sys_connecting = 2131821447;
        
        public static int sys_cpu = 2131821448;
        
        public static int sys_none_desc = 2131821449;
        
        public static int sys_none_title = 2131821450;
        
        public static int sys_offline = 2131821451;
        
        public static int sys_online = 2131821452;
        
        public static int sys_ram = 2131821453;
        
        public static int sys_refresh = 2131821454;
        
        public static int sys_updated = 2131821455;
        
        public static int sys_uptime = 2131821456;
        
        public static int sys_value_placeholder = 2131821457;
        
        public static int template_design_hint = 2131821458;
        
        public static int template_subtitle = 2131821459;
        
        public static int template_title = 2131821460;
        
        public static int ticket_cache_hint = 2131821461;
        
        public static int ticket_count = 2131821462;
        
        public static int ticket_create = 2131821463;
        
        public static int ticket_create_title = 2131821464;
        
        public static int ticket_delete_msg = 2131821465;
        
        public static int ticket_delete_title = 2131821466;
        
        public static int ticket_deleted_toast = 2131821467;
        
        public static int ticket_desc = 2131821468;
        
        public static int ticket_empty_desc = 2131821469;
        
        public static int ticket_empty_title = 2131821470;
        
        public static int ticket_err_plan = 2131821471;
        
        public static int ticket_err_qty = 2131821472;
        
        public static int ticket_err_space = 2131821473;
        
        public static int ticket_field_length = 2131821474;
        
        public static int ticket_field_plan = 2131821475;
        
        public static int ticket_field_price = 2131821476;
        
        public static int ticket_field_price_helper = 2131821477;
        
        public static int ticket_field_print = 2131821478;
        
        public static int ticket_field_qty = 2131821479;
        
        public static int ticket_field_qty_helper = 2131821480;
        
        public static int ticket_field_server = 2131821481;
        
        public static int ticket_field_type = 2131821482;
        
        public static int ticket_filter_all = 2131821483;
        
        public static int ticket_footer_note = 2131821484;
        
        public static int ticket_generate = 2131821485;
        
        public static int ticket_generated_offline = 2131821486;
        
        public static int ticket_generated_toast = 2131821487;
        
        public static int ticket_generating = 2131821488;
        
        public static int ticket_label_chars = 2131821489;
        
        public static int ticket_label_length = 2131821490;
        
        public static int ticket_label_plan = 2131821491;
        
        public static int ticket_label_price = 2131821492;
        
        public static int ticket_label_print = 2131821493;
        
        public static int ticket_label_remaining = 2131821494;
        
        public static int ticket_label_server = 2131821495;
        
        public static int ticket_label_type = 2131821496;
        
        public static int ticket_label_valid = 2131821497;
        
        public static int ticket_list_off_hint = 2131821498;
        
        public static int ticket_list_off_note = 2131821499;
        
        public static int ticket_load_failed = 2131821500;
        
        public static int ticket_load_more = 2131821501;
        
        public static int ticket_no_match = 2131821502;
        
        public static int ticket_no_match_desc = 2131821503;
        
        public static int ticket_no_plan_option = 2131821504;
        
        public static int ticket_pdf_done = 2131821505;
        
        public static int ticket_pdf_failed = 2131821506;
        
        public static int ticket_plan_local = 2131821507;
        
        public static int ticket_plan_synced = 2131821508;
        
        public static int ticket_preview_hint = 2131821509;
        
        public static int ticket_preview_title = 2131821510;
        
        public static int ticket_print_done = 2131821511;
        
        public static int ticket_print_failed = 2131821512;
        
        public static int ticket_printing = 2131821513;
        
        public static int ticket_progress_creating = 2131821514;
        
        public static int ticket_progress_done = 2131821515;
        
        public static int ticket_progress_prepare = 2131821516;
        
        public static int ticket_progress_print = 2131821517;
        
        public static int ticket_progress_profile = 2131821518;
        
        public static int ticket_progress_reading = 2131821519;
        
        public static int ticket_progress_title = 2131821520;
        
        public static int ticket_refresh_done = 2131821521;
        
        public static int ticket_refresh_failed = 2131821522;
        
        public static int ticket_search_hint = 2131821523;
        
        public static int ticket_section_all = 2131821524;
        
        public static int ticket_section_code = 2131821525;
        
        public static int ticket_section_fmt = 2131821526;
        
        public static int ticket_section_print = 2131821527;
        
        public static int ticket_section_server = 2131821528;
        
        public static int ticket_server_all = 2131821529;
        
        public static int ticket_server_count = 2131821530;
        
        public static int ticket_showing = 2131821531;
        
        public static int ticket_status_active = 2131821532;
        
        public static int ticket_status_expired = 2131821533;
        
        public static int ticket_status_not_used = 2131821534;
        
        public static int ticket_subtitle = 2131821535;
        
        public static int ticket_sync_all = 2131821536;
        
        public static int ticket_sync_done_toast = 2131821537;
        
        public static int ticket_sync_failed_short = 2131821538;
        
        public static int ticket_sync_no_router_toast = 2131821539;
        
        public static int ticket_sync_none_toast = 2131821540;
        
        public static int ticket_sync_short = 2131821541;
        
        public static int ticket_synced_toast = 2131821542;
        
        public static int ticket_syncing = 2131821543;
        
        public static int ticket_title = 2131821544;
        
        public static int ticket_virtual_close = 2131821545;
        
        public static int ticket_virtual_count = 2131821546;
        
        public static int ticket_virtual_ready = 2131821547;
        
        public static int ticket_virtual_share = 2131821548;
        
        public static int ticket_virtual_title = 2131821549;
        
        public static int toast_coming_soon = 2131821550;
        
        public static int troubleshoot_all_ok = 2131821551;
        
        public static int troubleshoot_checking = 2131821552;
        
        public static int troubleshoot_fix_all = 2131821553;
        
        public static int troubleshoot_fix_done_title = 2131821554;
        
        public static int troubleshoot_fixing = 2131821555;
        
        public static int troubleshoot_issues = 2131821556;
        
        public static int troubleshoot_no_router = 2131821557;
        
        public static int troubleshoot_recheck = 2131821558;
        
        public static int troubleshoot_subtitle = 2131821559;
        
        public static int troubleshoot_title = 2131821560;
        
        public static int tstore_applied = 2131821561;
        
        public static int tstore_in_use = 2131821562;
        
        public static int tstore_open = 2131821563;
        
        public static int tstore_subtitle = 2131821564;
        
        public static int tstore_title = 2131821565;
        
        public static int tstore_use_msg = 2131821566;
        
        public static int tstore_use_title = 2131821567;
        
        public static int ui_preview_note = 2131821568;
        
        public static int vd_bt_fullscreen_title = 2131821569;
        
        public static int vd_bt_preview_hint = 2131821570;
        
        public static int vd_bt_preview_title = 2131821571;
        
        public static int vd_bt_scale_code = 2131821572;
        
        public static int vd_bt_scale_plan = 2131821573;
        
        public static int vd_f_bt_bold = 2131821574;
        
        public static int vd_f_bt_code = 2131821575;
        
        public static int vd_f_bt_feed = 2131821576;
        
        public static int vd_f_bt_footer = 2131821577;
        
        public static int vd_f_bt_notice1 = 2131821578;
        
        public static int vd_f_bt_notice2 = 2131821579;
        
        public static int vd_f_bt_plan = 2131821580;
        
        public static int vd_f_bt_show_notice = 2131821581;
        
        public static int vd_f_bt_show_shop = 2131821582;
        
        public static int vd_f_code_size = 2131821583;
        
        public static int vd_f_cols = 2131821584;
        
        public static int vd_f_note1 = 2131821585;
        
        public static int vd_f_note2 = 2131821586;
        
        public static int vd_f_note_size = 2131821587;
        
        public static int vd_f_plan_size = 2131821588;
        
        public static int vd_f_rows = 2131821589;
        
        public static int vd_f_shop_size = 2131821590;
        
        public static int vd_f_show_note = 2131821591;
        
        public static int vd_f_show_plan = 2131821592;
        
        public static int vd_f_show_price = 2131821593;
        
        public static int vd_f_show_shop = 2131821594;
        
        public static int vd_fullscreen_btn = 2131821595;
        
        public static int vd_fullscreen_title = 2131821596;
        
        public static int vd_per_sheet = 2131821597;
        
        public static int vd_preset = 2131821598;
        
        public static int vd_preview = 2131821599;
        
        public static int vd_preview_failed = 2131821600;
        
        public static int vd_preview_hint = 2131821601;
        
        public static int vd_preview_title = 2131821602;
        
        public static int vd_quick_layouts = 2131821603;
        
        public static int vd_reset = 2131821604;
        
        public static int vd_save = 2131821605;
        
        public static int vd_saved_toast = 2131821606;
        
        public static int vd_section_a4 = 2131821607;
        
        public static int vd_section_bt = 2131821608;
        
        public static int vd_subtitle = 2131821609;
        
        public static int vd_tab_a4 = 2131821610;
        
        public static int vd_tab_bt = 2131821611;
        
        public static int vd_title = 2131821612;
        
        public static int version_label = 2131821613;
        
        public static int wifi_applied_title = 2131821614;
        
        public static int wifi_apply = 2131821615;
        
        public static int wifi_current = 2131821616;
        
        public static int wifi_helper = 2131821617;
        
        public static int wifi_loading = 2131821618;
        
        public static int wifi_name_hint = 2131821619;
        
        public static int wifi_name_label = 2131821620;
        
        public static int wifi_no_router = 2131821621;
        
        public static int wifi_none_desc = 2131821622;
        
        public static int wifi_radios = 2131821623;
        
        public static int wifi_refresh = 2131821624;
        
        public static int wifi_select_none = 2131821625;
        
        public static int wifi_ssid_invalid = 2131821626;
        
        public static int wifi_subtitle = 2131821627;
        
        public static int wifi_title = 2131821628;
        
        public static int winbox_addr_label = 2131821629;
        
        public static int winbox_alt_none = 2131821630;
        
        public static int winbox_alt_title = 2131821631;
        
        public static int winbox_copied = 2131821632;
        
        public static int winbox_copy = 2131821633;
        
        public static int winbox_helper = 2131821634;
        
        public static int winbox_local_label = 2131821635;
        
        public static int winbox_login = 2131821636;
        
        public static int winbox_no_password = 2131821637;
        
        public static int winbox_no_router = 2131821638;
        
        public static int winbox_note = 2131821639;
        
        public static int winbox_open_port = 2131821640;
        
        public static int winbox_pass_label = 2131821641;
        
        public static int winbox_port_error = 2131821642;
        
        public static int winbox_port_ok = 2131821643;
        
        public static int winbox_remote_label = 2131821644;
        
        public static int winbox_remote_none = 2131821645;
        
        public static int winbox_report_title = 2131821646;
        
        public static int winbox_subtitle = 2131821647;
        
        public static int winbox_title = 2131821648;
        
        public static int winbox_user_label = 2131821649;
    }
    
    public static final class style {
        
        private style() {
            // Not for instantiation.
        }
        
        public static int Chip_Flat = 2131886370;
        
        public static int Text_Caption = 2131886484;
        
        public static int Text_Section = 2131886485;
        
        public static int Text_Value = 2131886486;
        
        public static int ThemeOverlay_CalreFen_MiniButton = 2131887216;
        
        public static int Theme_CalreFen = 2131886712;
        
        public static int Theme_CalreFen_Base = 2131886713;
        
        public static int Widget_CalreFen_Card = 2131887211;
        
        public static int Widget_CalreFen_MiniButton = 2131887212;
        
        public static int Widget_CalreFen_NavIndicator = 2131887213;
        
        public static int Widget_CalreFen_SettingRow = 2131887214;
    }
    
    public static final class xml {
        
        private xml() {
            // Not for instantiation.
        }
        
        public static int file_paths = 2132017152;
    }
}
