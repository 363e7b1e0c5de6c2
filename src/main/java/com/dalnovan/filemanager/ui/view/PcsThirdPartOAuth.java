package com.dalnovan.filemanager.ui.view;

import com.dalnovan.filemanager.ui.pcs.SocialLoginActivity;

/**
 * PCS sign-in through a partner account ("ostype" extra, e.g. "qq") on the SAPI social page.
 */
public class PcsThirdPartOAuth extends SocialLoginActivity {
}
