/*
 * Holds one feed record as a mutable set of String fields, each reached through a plain getter and
 * setter pair that does no checking, conversion or defaulting. Every value is kept as text,
 * including counts, dates, flags and the paging marker. Any caller that compares or adds them must
 * parse them itself and handle null, which each field holds until its setter runs. Fields are
 * independent: setting one never changes another, and nothing is derived or cached.
 */
package crm.software;

public class Newsfeedmain_data {
	/**
	 * All twenty fields on this line start as null and stay null unless their setter is called, so
	 * a record filled only in part returns null from the untouched getters.
	 */
	private String postid,postid1,subtype,name,clientid,staffid,venid,postcomment,postreply,postlike,content,serviceid,visible,title,mastertype,createdate,commentid,commentedate,comment,commentname;
	private String likedate;
	/**
	 * The count fields are text, not numbers, so a caller must convert them before doing
	 * arithmetic: "12" needs Integer.parseInt, which throws NumberFormatException on null or on a
	 * non-numeric string.
	 */
	private String likecount;
	private String totalcount;
	/**
	 * The class never reads this value, so its format is whatever the code that sets it chooses.
	 */
	private String paging;
	private String servicename;
	private String photo;
	/**
	 * Kept as a String rather than a boolean, so the caller decides which text counts as set; the
	 * class applies no rule of its own.
	 */
	private String liked;
	private String audio;
	private String video;
	private String commentcount;
	private String replyid;
	private String replieddate;
	private String repliedname;
	private String replycount;
	private String commentphoto;
	private String replyphoto;
	/**
	 * The three lastcomment ids and the three lastreply ids are separate fields. Setting one
	 * leaves the others as they were, so a caller that records a new author of a different kind
	 * must clear any stale values itself.
	 */
	private String lastcommentvenid;
	private String lastcommentstaffid;
	private String lastcommentclientid;
	private String lastupdate;
	private String lastreplystaffid;
	private String lastreplyclientid;
	private String lastreplyvenid;
	private String replycontent;
    /**
     * These four media fields are not linked: setting img does not touch thumpimg, filename or
     * bytes.
     */
    private  String img;
    private String thumpimg;
    private  String filename;
    private  String bytes;

    /**
     * Each accessor from here down returns or stores the field exactly as given, with no trimming
     * or validation, and passing null to a setter clears the field.
     */
    public String getVenid() {
		return venid;
	}
	public void setVenid(String venid) {
		this.venid = venid;
	}
	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public String getPostid1() {
		return postid1;
	}
	public void setPostid1(String postid1) {
		this.postid1 = postid1;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClientid() {
		return clientid;
	}
	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
	public String getStaffid() {
		return staffid;
	}
	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}
	public String getPostcomment() {
		return postcomment;
	}
	public void setPostcomment(String postcomment) {
		this.postcomment = postcomment;
	}
	public String getPostreply() {
		return postreply;
	}
	public void setPostreply(String postreply) {
		this.postreply = postreply;
	}
	public String getPostlike() {
		return postlike;
	}
	public void setPostlike(String postlike) {
		this.postlike = postlike;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getServiceid() {
		return serviceid;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	public String getVisible() {
		return visible;
	}
	public void setVisible(String visible) {
		this.visible = visible;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMastertype() {
		return mastertype;
	}
	public void setMastertype(String mastertype) {
		this.mastertype = mastertype;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getCommentedate() {
		return commentedate;
	}
	public void setCommentedate(String commentedate) {
		this.commentedate = commentedate;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCommentname() {
		return commentname;
	}
	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}
	public String getLikedate() {
		return likedate;
	}
	public void setLikedate(String likedate) {
		this.likedate = likedate;
	}
	public String getLikecount() {
		return likecount;
	}
	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}
	 
	public String getPaging() {
		return paging;
	}
	public void setPaging(String paging) {
		this.paging = paging;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
	public String getServicename() {
		return servicename;
	}
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getLiked() {
		return liked;
	}
	public void setLiked(String liked) {
		this.liked = liked;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getReplyid() {
		return replyid;
	}
	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}
	public String getReplieddate() {
		return replieddate;
	}
	public void setReplieddate(String replieddate) {
		this.replieddate = replieddate;
	}
	public String getRepliedname() {
		return repliedname;
	}
	public void setRepliedname(String repliedname) {
		this.repliedname = repliedname;
	}
	public String getReplycount() {
		return replycount;
	}
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	public String getCommentphoto() {
		return commentphoto;
	}
	public void setCommentphoto(String commentphoto) {
		this.commentphoto = commentphoto;
	}
	public String getReplyphoto() {
		return replyphoto;
	}
	public void setReplyphoto(String replyphoto) {
		this.replyphoto = replyphoto;
	}
	public String getLastcommentvenid() {
		return lastcommentvenid;
	}
	public void setLastcommentvenid(String lastcommentvenid) {
		this.lastcommentvenid = lastcommentvenid;
	}
	public String getLastcommentstaffid() {
		return lastcommentstaffid;
	}
	public void setLastcommentstaffid(String lastcommentstaffid) {
		this.lastcommentstaffid = lastcommentstaffid;
	}
	public String getLastcommentclientid() {
		return lastcommentclientid;
	}
	public void setLastcommentclientid(String lastcommentclientid) {
		this.lastcommentclientid = lastcommentclientid;
	}
	public String getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}
	public String getLastreplystaffid() {
		return lastreplystaffid;
	}
	public void setLastreplystaffid(String lastreplystaffid) {
		this.lastreplystaffid = lastreplystaffid;
	}
	public String getLastreplyclientid() {
		return lastreplyclientid;
	}
	public void setLastreplyclientid(String lastreplyclientid) {
		this.lastreplyclientid = lastreplyclientid;
	}
	public String getLastreplyvenid() {
		return lastreplyvenid;
	}
	public void setLastreplyvenid(String lastreplyvenid) {
		this.lastreplyvenid = lastreplyvenid;
	}
	public String getReplycontent() {
		return replycontent;
	}
	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}



    public String getThumpimg() {
        return thumpimg;
    }

    public void setThumpimg(String thumpimg) {
        this.thumpimg = thumpimg;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * bytes is returned as text, exactly as it was stored, so a value such as "2048" has to be
     * parsed before it can be compared as a number.
     */
    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }
}
