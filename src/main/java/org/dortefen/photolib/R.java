package org.dortefen.photolib;

public final class R {

	public static final class anim {
		public static final int activity_alpha_action_in=0x7f05000a;
		public static final int dialog_slide_in_bottom=0x7f050023;
		public static final int dialog_slide_out_bottom=0x7f050024;
		public static final int pb_default=0x7f050028;
		public static final int translate_down=0x7f05003a;
		public static final int translate_down_current=0x7f05003b;
		public static final int translate_up=0x7f05003c;
		public static final int translate_up_current=0x7f05003d;
	}

	public static final class color {
		public static final int photolib_albumback=0x7f0d00ce;
		public static final int photolib_black=0x7f0d00cf;
		public static final int photolib_dialog_button_red=0x7f0d00d0;
		public static final int photolib_dialog_button_red_enalbe=0x7f0d00d1;
		public static final int photolib_dialog_button_red_selected=0x7f0d00d2;
		public static final int photolib_dialog_button_white_selected=0x7f0d00d3;
		public static final int photolib_dialog_buttonline_grey=0x7f0d00d4;
		public static final int photolib_dialog_buttonline_grey_select=0x7f0d00d5;
		public static final int photolib_dialog_buttontext_grey=0x7f0d00d6;
		public static final int photolib_dialog_buttontext_grey_select=0x7f0d00d7;
		public static final int photolib_dialog_buttontext_white_select=0x7f0d00d8;
		public static final int photolib_im_dialog_bg=0x7f0d00d9;
		public static final int photolib_im_dialog_text_color=0x7f0d00da;
		public static final int photolib_none_color=0x7f0d00db;
		public static final int photolib_photo_bg_dialog=0x7f0d00dc;
		public static final int photolib_photo_linecolor=0x7f0d00dd;
		public static final int photolib_plugin_camera_black=0x7f0d00de;
		public static final int photolib_public_title_color=0x7f0d00df;
		public static final int photolib_public_title_color_p=0x7f0d00e0;
		public static final int photolib_style_divider_color=0x7f0d00e1;
		public static final int photolib_style_red=0x7f0d00e2;
		public static final int photolib_textcolor_gray=0x7f0d00e3;
		public static final int photolib_title_color=0x7f0d00e4;
		public static final int photolib_transparent=0x7f0d00e5;
		public static final int photolib_transparent2=0x7f0d00e6;
		public static final int photolib_white=0x7f0d00e7;
		public static final int photolib_white_96=0x7f0d00e8;
	}

	public static final class drawable {
		public static final int ic_loading_white=0x7f020189;
		public static final int photo_btn_back_n=0x7f0202fd;
		public static final int photo_btn_back_p=0x7f0202fe;
		public static final int photo_btn_choose_camera=0x7f0202ff;
		public static final int photo_btn_choose_camera_n=0x7f020300;
		public static final int photo_btn_choose_camera_p=0x7f020301;
		public static final int photo_btn_choose_photo=0x7f020302;
		public static final int photo_btn_choose_photo_n=0x7f020303;
		public static final int photo_btn_choose_photo_p=0x7f020304;
		public static final int photo_btn_dialog_gray=0x7f020305;
		public static final int photo_btn_dialog_red=0x7f020306;
		public static final int photo_btn_title_back=0x7f020307;
		public static final int photo_default_picture_fail=0x7f020308;
		public static final int photo_default_picture_null=0x7f020309;
		public static final int photo_icon_choose_n=0x7f02030a;
		public static final int photo_icon_choose_p=0x7f02030b;
		public static final int photo_icon_down_arrow=0x7f02030c;
		public static final int photo_icon_title_choose_n=0x7f02030d;
		public static final int photo_icon_title_choose_p=0x7f02030e;
		public static final int photo_rbtn_pic_choose_selector=0x7f02030f;
		public static final int photo_rbtn_title_pic_choose_selector=0x7f020310;
		public static final int photo_shap_num_bg=0x7f020311;
		public static final int photo_tvcolor_grey=0x7f020312;
		public static final int photo_tvcolor_white=0x7f020313;
		public static final int toast_bg=0x7f02040a;
		public static final int white_bg=0x7f02044d;
	}

	public static final class dimen {
		public static final int photolib_activity_horizontal_margin=0x7f0900da;
		public static final int photolib_activity_vertical_margin=0x7f0900db;
		public static final int photolib_albumitem_content_height=0x7f0900dc;
		public static final int photolib_albumitem_height=0x7f0900dd;
		public static final int photolib_albumitem_image_height=0x7f0900de;
		public static final int photolib_button_radius=0x7f0900df;
		public static final int photolib_checkbox_height=0x7f0900e0;
		public static final int photolib_collection_photo_toolbar_height=0x7f0900e1;
		public static final int photolib_layout_title_content_heigh=0x7f0900e2;
		public static final int photolib_layout_title_heigh=0x7f0900e3;
		public static final int photolib_layout_title_mini_textsize=0x7f0900e4;
		public static final int photolib_margin_middle=0x7f0900e5;
		public static final int photolib_margin_normal_h=0x7f0900e6;
		public static final int photolib_margin_normal_v=0x7f0900e7;
		public static final int photolib_mycamera_detele_image_size=0x7f0900e8;
		public static final int photolib_mycamera_detele_margin=0x7f0900e9;
		public static final int photolib_mycamera_retake_margin=0x7f0900ea;
		public static final int photolib_mycamera_retake_textsize=0x7f0900eb;
		public static final int photolib_mycamera_take_photo_size=0x7f0900ec;
		public static final int photolib_padding_photo_grid=0x7f0900ed;
		public static final int photolib_sticky_item_horizontalSpacing=0x7f0900ee;
		public static final int photolib_sticky_item_verticalSpacing=0x7f0900ef;
		public static final int photolib_textsize_L=0x7f0900f0;
		public static final int photolib_textsize_M=0x7f0900f1;
		public static final int photolib_textsize_S=0x7f0900f2;
		public static final int photolib_textsize_XS=0x7f0900f3;
		public static final int photolib_title_height=0x7f0900f4;
		public static final int photolib_ui_10_dip=0x7f0900f5;
	}

	public static final class id {
		public static final int bottom_layout=0x7f0e05ba;
		public static final int bottom_line=0x7f0e05b5;
		public static final int btn_cancle=0x7f0e0500;
		public static final int btn_save=0x7f0e05c8;
		public static final int btn_title_back=0x7f0e05c4;
		public static final int btn_title_left=0x7f0e0414;
		public static final int btn_title_right=0x7f0e05c7;
		public static final int cb_select=0x7f0e05c5;
		public static final int clipImageLayout=0x7f0e0119;
		public static final int fileText=0x7f0e05bf;
		public static final int file_image=0x7f0e05b1;
		public static final int file_layout=0x7f0e05bd;
		public static final int filelist=0x7f0e05be;
		public static final int filenum=0x7f0e05b4;
		public static final int gallery01=0x7f0e05c0;
		public static final int headview=0x7f0e05b8;
		public static final int headview_line=0x7f0e05b9;
		public static final int image_view=0x7f0e05ae;
		public static final int img=0x7f0e00f2;
		public static final int img_load=0x7f0e0513;
		public static final int item_popupwindows_Photo=0x7f0e05ac;
		public static final int item_popupwindows_camera=0x7f0e05ab;
		public static final int iv_select=0x7f0e05b6;
		public static final int layout_album=0x7f0e05ad;
		public static final int layout_clip=0x7f0e0118;
		public static final int layout_content=0x7f0e0348;
		public static final int layout_text=0x7f0e05b2;
		public static final int ll_popup=0x7f0e05aa;
		public static final int myGrid=0x7f0e05bb;
		public static final int myText=0x7f0e05bc;
		public static final int name=0x7f0e05b3;
		public static final int ok_button=0x7f0e05c3;
		public static final int parent=0x7f0e000f;
		public static final int photoview=0x7f0e05b7;
		public static final int preview=0x7f0e05c2;
		public static final int text_num=0x7f0e05c1;
		public static final int text_tip=0x7f0e00f7;
		public static final int title_icon=0x7f0e05c6;
		public static final int title_text=0x7f0e00e3;
		public static final int toggle=0x7f0e05af;
		public static final int toggle_button=0x7f0e05b0;
		public static final int tv_cancel=0x7f0e011a;
		public static final int tv_use=0x7f0e011b;
		public static final int txt_msg=0x7f0e0349;
		public static final int txt_msg0=0x7f0e0555;
	}

	public static final class layout {
		public static final int photo_dialog_choose=0x7f040149;
		public static final int photo_item_camera_album=0x7f04014a;
		public static final int photo_item_camera_folder=0x7f04014b;
		public static final int photo_item_camera_gallery=0x7f04014c;
		public static final int photo_layout_camera_album=0x7f04014d;
		public static final int photo_layout_camera_gallery=0x7f04014e;
		public static final int photo_layout_choose=0x7f04014f;
		public static final int photo_review_bottom=0x7f040150;
		public static final int photo_review_title=0x7f040151;
		public static final int photo_view_bottom=0x7f040152;
		public static final int photo_view_title=0x7f040153;
		public static final int photolib_activity_clip_image=0x7f040154;
		public static final int photolib_layout_save_pic=0x7f040155;
		public static final int photolib_layout_toast=0x7f040156;
		public static final int photolib_view_line=0x7f040157;
	}

	public static final class string {
		public static final int camera_cancel=0x7f070036;
		public static final int photolib_ablum_submit=0x7f0700a3;
		public static final int photolib_ablum_tag_image_position=0x7f0700a4;
		public static final int photolib_ablum_tag_image_url=0x7f0700a5;
		public static final int photolib_album=0x7f0700a6;
		public static final int photolib_app_name=0x7f0700a7;
		public static final int photolib_back=0x7f0700a8;
		public static final int photolib_finish=0x7f0700a9;
		public static final int photolib_invalidSD=0x7f0700aa;
		public static final int photolib_max_img_limit_reached=0x7f0700ab;
		public static final int photolib_more_than_max=0x7f0700ac;
		public static final int photolib_no_file=0x7f0700ad;
		public static final int photolib_no_photo=0x7f0700ae;
		public static final int photolib_only_choose_num=0x7f0700af;
		public static final int photolib_photo=0x7f0700b0;
		public static final int photolib_photo_tag_photo_url=0x7f0700b1;
		public static final int photolib_preview=0x7f0700b2;
		public static final int photolib_recent_photos=0x7f0700b3;
		public static final int photolib_select_photos=0x7f0700b4;
		public static final int photolib_sure=0x7f0700b5;
		public static final int photolib_taking_pictures=0x7f0700b6;
		public static final int photolib_tip=0x7f0700b7;
		public static final int photolib_unfinished=0x7f0700b8;
	}

	public static final class style {
		public static final int photolib_MyDialog=0x7f0a0169;
		public static final int photolib_bottom_dialog=0x7f0a016a;
		public static final int photolib_slide_style=0x7f0a016b;
		public static final int photolib_textview_normal_l=0x7f0a016c;
		public static final int photolib_textview_normal_m=0x7f0a016d;
		public static final int photolib_textview_normal_s=0x7f0a016e;
		public static final int photolib_textview_normal_xs=0x7f0a016f;
		public static final int photolib_view_wrap_content=0x7f0a0170;
	}
}
