/*
 * Groups the constants used for file upload and download. It holds preference key names for the
 * file server's host and port, and a default upload URL carrying the same {etpId} and {appId}
 * placeholders that WSSettings.replaceAppTag substitutes. It also holds integer media-type codes,
 * request parameter names for uploads and downloads, and integer flags for transfer mode and
 * breakpoint resume. The transfer-mode values are 0 for compressed and 1 for original; the resume
 * flags are 0 for disabled and 1 for enabled.
 */
package com.galnovex.sns.im.wallspace.entity.global;

/**
 * 上传文件常量字段
 */
public class FileTransferConstants {
	/**
	 * Private constructor, so the class serves only as a holder of static values.
	 */
	private FileTransferConstants(){}
	
	/**
	 * 文件服务器域名 
	 */
	public static final String FILE_SERVER_URL_NAME = "file_server_url";
	
	/**
	 * 文件服务器端口
	 */
	public static final String FILE_SERVER_PORT = "file_server_port";
	
	/**
	 * 默认上传服务器的url
	 */
	public final static String DEFAULT_FILE_UPLOAD_SERVER = "http://203.0.113.10:9090/sysadmin/rest/resource/{etpId}/{appId}/upload";
	
	/**
	 * 附件类型
	 */
	public static class MediaType{
		/**
		 * Image attachments are code 1 and ordinary attachments code 2.
		 */
		private MediaType(){}
		/*
		 * 图片附件
		 */
		public final static int IMAGE_FILE = 1;
		
		/*
		 * 普通附件
		 */
		public final static int ORDINARY_FILE = 2;
	}
	
	/**
	 * 文件属性，用于保存在附件表中
	 */
	public static class UploadParameter{
		/**
		 * Upload parameter names are the keys the file's attributes are sent under. For example,
		 * the media type goes under "mediaType", the size under "size", and the bytes already sent
		 * under "uploaded".
		 */
		private UploadParameter(){}
		/**
		 * 文件名
		 */
		public static final String FILE_NAME = "name";
		
		/**
		 * 文件创建者ID
		 */
		public static final String FILE_CREATOR = "creator";
		
		/**
		 * 文件接收方ID
		 */
		public static final String FILE_RECEIVER = "receiver";
		
		/**
		 * 文件大小
		 */
		public static final String FILE_SIZE = "size";
		
		/**
		 * 文件类型
		 */
		public static final String FILE_TYPE = "mediaType";
		
		/**
		 * 图片高度
		 */
		public static final String HEIGHT = "height";
		
		/**
		 * 图片宽度
		 */
		public static final String WIDTH = "width";
		
		/**
		 * 是否支持断点续传
		 */
		public static final String BREAKPOINT = "breakpoint";
		
		/**
		 * 是否原图
		 */
		public static final String ORIGINAL = "original";
		
		/**
		 * 已上传多少
		 */
		public static final String UPLOADED = "uploaded";
		
	}
	
	/**
	 * 传输模式：压缩模式
	 */
	public static final int MODE_COMPRESSED = 0;
	
	/**
	 * 传输模式：原图
	 */
	public static final int MODE_ORIGINAL = 1;

	/**
	 * 不支持断点续传
	 */
	public final static int BREAKPOINT_DISABLE = 0;
	
	/**
	 * 支持断点续传
	 */
	public final static int BREAKPOINT_ENABLE = 1;	

	/**
	 * 下载参数
	 *
	 */
	public static class DownloadParameter{
		/**
		 * The media type key here is the same string "mediaType" as UploadParameter.FILE_TYPE, so
		 * uploads and downloads name that field alike.
		 */
		private DownloadParameter(){}
		
		/**
		 * 下载者
		 */
		public static final String DOWNLOADER = "downloader";
		
		/**
		 * 附件ID
		 */
		public static final String ATTACHID = "attachId";
		
		/**
		 * 文件类型标志
		 */
		public static final String MEDIA_TYPE = "mediaType";
	}
}
