package team.birdhead.licenseview;

public final class R
{
    private R()
    {
    }

    public static final class attr
    {
        private attr()
        {
        }

        public static final int item_layout = 2130903481;
        public static final int list_layout = 2130903575;
        public static final int path = 2130903670;
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int list = 2131296480;
        public static final int message = 2131296518;
        public static final int title = 2131296685;
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static final int view_license = 2131492981;
        public static final int view_license_item = 2131492982;
    }

    public static final class styleable
    {
        private styleable()
        {
        }

        public static final int[] LicenseView = { 2130903481, 2130903575, 2130903670 };
        public static final int LicenseView_item_layout = 0;
        public static final int LicenseView_list_layout = 1;
        public static final int LicenseView_path = 2;
    }
}
