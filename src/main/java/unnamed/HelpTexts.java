/*
 * Holds the game's text table twice, once in Vietnamese and once in English, each as one string of
 * delimited sections in the same order.
 */
package unnamed;

public final class HelpTexts {
    /**
     * Sections are joined by "&n&". The first holds the credits headings before "#" and their
     * paragraphs after it, split by ";", which is the layout CreditsScreen splits. Later sections
     * hold the sound prompt, a list of drunken lines, score-saving messages and labels, save and
     * rotation notices, and two tutorial sets: one for tilting the phone and one for touch or
     * arrow keys. Items are separated by "&" or ";" depending on the section, and a doubled "&"
     * before "&n" leaves an empty last item.
     */
    public String vietnameseText =
        "Anh đâu có say;Giới thiệu chung;Chuẩn bị chơi;Cách chơi;Lập trình;Đồ họa;Tester;PM;Bản quyền#Phiên bản 1.0;Được thành lập từ năm 2010 từ một bộ phận của Redwood Holdings, Kestrel Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt.V" +
        "ới đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Kestrel Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa,lịch sử, xã hội của người Việt. Cho đến nay, Kestrel Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Northwind Telecom, Crestline Mobile....; " +
        "Bợm nhậu quá say xỉn đến nỗi không thể tự đứng vững để có thể về nhà; Các bạn hãy dùng các phím mũi tên left,right(4,6) hoặc lắc điện thoại qua trái hoặc qua phải(nếu điện thoại có hỗ trợ chức năng này) để giúp cho chàng bợm nhậu không bị té ngã trên đường về nhà nhé.;devuser42;Minh Tran + Lan Vo " +
        ";Quoc Do;Tuan Ly;Kestrel Games&n" +
        "&Bạn có muốn bật âm thanh không?&n" +
        "&Nhậu nữa đi,zô...&Đi về nhà là phá banh nhà luôn,zô...zô...&Anh là anh chưa có say,xem đây...&Lên nóc nhà là bắt con gà luôn&Zô là zô là zô là zô...&Anh là anh không có say,các chú để anh về coi...&Nhậu đi...vợ là vợ mà nhậu là nhậu chớ...&Về nhà chắc con cọp cái nó ăn thịt mình quá...&Gian hồ hiểm ác anh không sợ,chỉ sợ đường về thiếu rượu bia&Bao nhiêu đây thì đâu có nhằm nhò gì&Ta quen nhau đã bao lâu rồi,hãy quên...ợ...chưa có lâu...&Uống tiếp đi...&ý ya...xém té luôn hà...&Cô em áo đỏ hồng hồng...ợ...cho anh hỏi chút e có chồng hay chưa?&Một khi anh đã uống là trời đất cũng phải thua luôn&Đã uống thì phải say...không say đừng có uống...&&n" +
        "&Bạn đã lưu điểm lên server thành công!;Lưu điểm không thành công!;hãy nhập tên bạn...;Lưu điểm;Xóa;Lưu điểm lên server?;Về Menu; Bạn đi được;Gửi&n" +
        "&Lưu game thành công!&n" +
        "&Trò chơi này không hỗ trợ xoay!&n" +
        "&Lắc điện thoại qua trái để giữ nhân vật đứng lên&Lắc điện thoại qua phải để giữ nhân vật đứng lên&Bỏ qua&Kết thúc&Hãy cố gắng giúp chàng bợm nhậu đi càng xa càng tốt&&n" +
        "&Touch vào mũi tên trái/Ấn phím điều hướng trái để giữ nhân vật đứng lên&Touch vào mũi tên phải/Ấn phím điều hướng phải để giữ nhân vật đứng lên&Bỏ qua&Kết thúc&Hãy cố gắng giúp chàng bợm nhậu đi càng xa càng tốt&&n&";
    /**
     * Laid out like vietnameseText section by section, but its credits list has eight headings
     * against nine there, so readers must take counts from the split result. The section of
     * drinking lines stays in Vietnamese here.
     */
    public String englishText =
        "I am not drunk;General introduction;Start;Guide;Developer;Graphics;Tester;Copy right#Version 1.0;Founded in 2010 from a division of the Redwood Holdings,Kestrel Games was established with the goal of providing gaming products and applications on mobile phones,Flash-based game, wap to server the entertainment needs of the Vietnamese. With the constantly growing team of quality" +
        "as well as quantity, Kestrel Games choose their own direction before more and more units jumped into the game,which is to build the game tied to cultural traditions, history Vietnamese society. So far, the Kestrel Games rose" +
        "to become one of the top offers games and applications for the telecommunications company Northwind Telecom in Vietnam, Crestline Mobile...;Alcoholic man is too drunk to stand; Player use arrow key left, right(key 4,6)" +
        " to help alcoholic man didn't knocked down on his way.;devuser42;Minh Tran + Lan Vo;Quoc Do;Kestrel Games&n" +
        "&Do you want to turn sound on?&n" +
        "&Nhậu nữa đi,zô...&Đi về nhà là phá banh nhà luôn,zô...zô...&Anh là anh chưa có say,xem đây...&Lên nóc nhà là bắt con gà luôn&Zô là zô là zô là zô...&Anh là anh không có say,các chú để anh về coi...&Nhậu đi...vợ là vợ mà nhậu là nhậu chớ...&Về nhà chắc con cọp cái nó ăn thịt mình quá...&Gian hồ hiểm ác anh không sợ,chỉ sợ đường về thiếu rượu bia&Bao nhiêu đây thì đâu có nhằm nhò gì&Ta quen nhau đã bao lâu rồi,hãy quên...ợ...chưa có lâu...&Uống tiếp đi...&ý ya...xém té luôn hà...&Cô em áo đỏ hồng hồng...ợ...cho anh hỏi chút e có chồng hay chưa?&Một khi anh đã uống là trời đất cũng phải thua luôn&Đã uống thì phải say...không say đừng có uống...&&n" +
        "&Save score to the server successful!;Saving score failure!;input your name...;Save score;Delete;Do you want to save score?;Back menu;You went;Send&n" +
        "&Save game successful!&n" +
        "&This game doesn't support rotation!&n" +
        "&Jounce phone to the left side to keep him stand up&Jounce phone to the right side to keep him stand up&Ignore&End&Try your best to help him go as far as possible&&n" +
        "&Touch on the left arrow/press left navigation key to keep him stand up&Touch on the right arrow/Press right" +
        " navigation key to keep him stand up&Ignore&End&Try your best to help him go as far as possible&&n&";
}
