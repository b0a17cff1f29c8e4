/*
 * Binds a list of EmployeeInfo records to rows of the row_personel layout. Each row shows the
 * name, registry number, company, department, the first '#'-separated part of the status, and a
 * photo decoded from Base64 and turned upright by its EXIF orientation tag. Callers build the
 * adapter with a context and a list, then register an item-click listener and a menu listener. Row
 * taps go to the first listener, and choices in the popup opened from a row's more button go to
 * the second. Fields holding the literal string "null" show as a dash or stay blank.
 */
package com.drasazo.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.EmployeeInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class PersonelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; the constructor replaces this empty default with the caller's list.
     */
    private List<EmployeeInfo> items = new ArrayList<>();
    private Context ctx;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private PersonelAdapter.OnPersonelClickListener clickListener;
    /**
     * Must be set before a popup item is chosen, since the popup callback calls it without a null
     * check.
     */
    private PersonelAdapter.OnPersonelMenuListener menuListener;
    /**
     * Base64 image used for any employee whose photo field is empty or the string "null"; it goes
     * through the same decode and EXIF rotation path as a real photo.
     */
    public  String placeholderImage = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBw0NDQ0ODg0QDw0ODQ0NDQ0ODw8PDg4NFRIWFhUdFRUYHiggGBolGxUTITIhJSkrLi4uFx8zODMsNygtLisBCgoKBQUFDgUFDisZExkrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrKysrK//AABEIAOEA4QMBIgACEQEDEQH/xAAbAAEBAAMBAQEAAAAAAAAAAAAAAgEDBgQFB//EAD8QAAICAAIHAwgHBgcAAAAAAAABAgMEEQUGEiExUZEiUmETQXGBobHB0RQjMjNicpJCQ2Oy4fEkU4KiwtLw/8QAFAEBAAAAAAAAAAAAAAAAAAAAAP/EABQRAQAAAAAAAAAAAAAAAAAAAAD/2gAMAwEAAhEDEQA/AP1kAAAAAAAAAAAZAAAyBgGcgBgGRkBgwZAGAZAGAAAAAAAAAAAAAAAAAAAAMgADIAZGcjwaW0pDDR39qyS7MPDm+SA9x87F6bw1Wa29uXdr3+3gctjdI3XvtzeXmgt0F6jyAfexGs1j+7rjFc5NyfwPDZprFS/fNflUY+5HzwB7VpbFf58+p6aNYcTH7TjYuUopPqj5IA7HR+nabmoy+rm9yUnnFvwkfVyPzk+zgtYba4qEoqxLcm21LL0+cDrDB4NFaXrxLcdlwmlnst55rwZ9HICQZMAYBkwAAAAAAAAAAAAAyAAKQGCkgkUkBoxd8aq52S4Qi3lzfmRwWJvlbOVk3nKTzfh4LwOm1vu2aq61+3Pafoivm10OUAAAAAAAAAAADbhcRKqyFkeMHn6ea6H6DCSlFSXCSUl6GfnJ3WgLNvCUt8VFx/TJr4ID2NGC2jDQEAyYAwDJgAAAAAAAADIBkAikgikgCRSQSLSA5LXJ/W0rlXJ9Zf0OeOi10jlbS+dbXSX9TnQAAAAAAAAAAAHb6sL/AAdXps/nkcQd9q/Xs4Ohc4OX6pN/ED2NEtG1ohoDWzDLaJYEgyYAwAAAAAGTBkDJlGEUgMopIwkWkBlItIwkWkBzOu1XZonylOHVJr3M5M7jXLZ+iLPj5aGx6cnn7MzhwAAAAAAAAAAAH6RouGWGoX8KHuPzc/RtC3RswtEov93GL8JR3P3Aeloho2tENAa2iGbGiWBDJZbJYGDBkwAAAGQgZQGUUjCKQFItIlGxAZSLSMItAcZrtdJ311/sRqU0vxSlJN/7Uc4dJrxDK+mXOnZ6Sf8A2ObAAAAAAAAAAAAdRqRiXtXUt9lxVkVyaeT966HLnQalRzxM3ypl7WgOzaIaNrIaA1NEM2tGtgQyGbGQwJZgpmAMAADJlGEUgKRSJRaAtFolFoCkWiUUgOY16ozros7s5Vv/AFLNfys48/TtKYJYmiyp7tpdl92a3p9T89xmjMRQ35SqSSf20m4fqW4DxgAAAAAAAAAAdbqLQ8sRa+D2K4+rNv8A4nO6P0bfiZbNUHLL7UnuhH0s/QtFYCOFohUnm1m5S703vb/9yA9LIZsZDA1shmxkMDUyWWyGBLMGWYAAADKMowjKAtFohFoC0bEQi0BaKRKKQFI8Gn4bWDxK5VTl0WfwPeaMdXt03R71VkesWgPywBAAAAAAAADLPcuL3ID9M0Lho04amCWXYjKXjKSzefU9rMVx2Yxjyil0RlgSyWWyGBDNbNjIYGtkMtkMCWSymSwAAAyikSikBSNkTWjZEC0WiEWgLRaIRaAyGs1lzBkD8105oueEtcXvrk26p848n4o+cdRrRpyi+E6IwlJws3WtpRUovJ5c/OjlwAAAAAAdBqnoh32K+a+qqlmvx2Lh6luZz51WhdZqMPRXTKqa2E05Ryabbbby4+cDsGGYjJNJp5ppNNcGjLAlkspksDWyJGxmuQGtkstkMCGSymSwAAAyikSjKAtFohFoDYi0a4mxAWikShOcYrak1GK4uTSXUDYfK1k0j9Gw0mnlZZnXXzTa3v1L4E4rWTB1Zryu3LlWnL28PacXpnSc8Xa7JbopbNcO7H5geAAAAAAAAAAAd1qdpHytHkZPt07lnxdb4dOHQ++z8v0fjZ4e2NsPtR4p8JRfFM7bCaz4SzLam6pPzTTyz/MtwH2WQzFV0LFtQlGUecWmvYZYEMhls1sCGQy2QwJZLKZLAAAAikSikBSLRCPBjNOYendt7cu7Xv6vggPrI04vH00LO2xR5LjJ+hLechjtZMRZmq8qo/h3z/V8j40pOTbbbb3tt5t+sDqMfrc98cPXl/Es3v1R+ZzuLxlt72rbJTfmze5ehcEaAAAAAAAAAAAAAAAAAABtw+IsqltVzlCXOLy/uffwGtlkclfBWLvxyjPpwfsObAH6LgtKYfEfd2Jy7j7M16memR+Yo+tgdYMRVknLykO7Pe/VLiB2jJZ8vB6wYe3JSfkpcp8M/CXA+lmms1vT4NcGBhmDLMAAABFlkYRcpSUYri3uSPhY3WRLNUwz/ABz4eqJ8/T2kHda4J/V1txiuclxbPlgerFaQvu+8sk13Vuj0R5QAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAGAB93y8vAHi8tLw6ADwMwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAF+UlzBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA//Z";

    private boolean isFirstPosition(int position){
        return position == 0;
    }

    public void setMenuListener(PersonelAdapter.OnPersonelMenuListener menuListener){
        this.menuListener = menuListener;
    }

    /**
     * Builds a fresh PopupMenu anchored to the tapped view on each call, so every item id from
     * menu_personel_popup is forwarded together with the employee bound to that row.
     */
    private void showPopupMenu(View view, EmployeeInfo employee) {
        PopupMenu popup = new PopupMenu(ctx, view);
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PersonelAdapter.this.menuListener.onMenuItemClick(view, employee, item.getItemId());
                // Returning true marks the menu click as handled.
                return true;
            }
        };
        popup.setOnMenuItemClickListener(menuItemClickListener);
        popup.inflate(R.menu.menu_personel_popup);
        popup.show();
    }

    /**
     * Receives the tapped row view, the adapter position captured when the row was bound, and that
     * employee.
     */
    public interface OnPersonelClickListener {
        void onItemClick(View view, int position, EmployeeInfo obj);
    }

    /**
     * Receives the popup's anchor view, the employee, and the id of the chosen menu item.
     */
    public interface OnPersonelMenuListener{
        void onMenuItemClick(View view, EmployeeInfo obj, int id);
    }

    public class PersonelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView registrationNoText;
        public TextView companyText;
        public TextView departmentText;
        public TextView statusText;
        public ImageView photoView;
        public ImageView moreButton;
        public LinearLayout parentLayout;

        /**
         * Looks up each child view once, so binding a reused holder does not search the layout
         * again.
         */
        public PersonelViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.personeladsoyad);
            registrationNoText = itemView.findViewById(R.id.personelsicilno);
            companyText = itemView.findViewById(R.id.personelfirma);
            departmentText = itemView.findViewById(R.id.personelbolum);
            statusText = itemView.findViewById(R.id.personeldurum);
            photoView = itemView.findViewById(R.id.personelimage);
            moreButton = itemView.findViewById(R.id.more);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Keeps the given list itself rather than a copy; the context is used later for string
     * resources and for the popup.
     */
    public PersonelAdapter(Context context, EmployeeInfo person, List<EmployeeInfo> liste) {
        this.items = liste;
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_personel, parent, false);
        return new PersonelViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the first row and 1 for the rest; onCreateViewHolder inflates the same
        // layout for both values.
        if (isFirstPosition(position)){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final EmployeeInfo p = items.get(position);
        // Status defaults to " - " when the field is empty or "null". Otherwise only the text
        // before the first '#' is shown, so "A#B" gives "A". A string made only of '#' splits to
        // an empty array, which gives an empty status.
        String durum = " - ";
        if (!p.getStatus().equals("null") && !p.getStatus().isEmpty()){
            String[] durumsplit = p.getStatus().split("#");
            if (durumsplit.length > 0){
                durum = durumsplit[0];
            }else{
                durum = "";
            }
        }
        // The cast holds because onCreateViewHolder only creates PersonelViewHolder.
        PersonelViewHolder row = (PersonelViewHolder) holder;
        row.nameText.setText(p.getFirstName() + " " + p.getLastName());
        // A missing registry number shows as "-", while a missing company or department shows
        // nothing after its label.
        row.registrationNoText.setText(ctx.getResources().getString(R.string.txt_sicilno) + " : " + (p.getRegistryNo().equals("null") ? "-":p.getRegistryNo()));
        row.companyText.setText(ctx.getResources().getString(R.string.txt_firma) + " : " + (p.getCompany().equals("null") ? "":p.getCompany()));
        row.departmentText.setText(ctx.getResources().getString(R.string.txt_bolum) + " :" + (p.getDepartment().equals("null") ? "":p.getDepartment()));
        row.statusText.setText(ctx.getResources().getString(R.string.txt_durum) + " : " + durum);
        // Padding is reset first because holders are recycled; without it, a row that was once
        // last would keep the extra space.
        row.parentLayout.setPadding(0,0,0,0);
        // Only the last row of a list with two or more items gets 200 pixels of bottom padding,
        // for example position 4 of 5; a single-item list gets none.
        if (items.size() - 1 == position && items.size() > 1){
            row.parentLayout.setPadding(0,0,0,200);
        }

        String fotograf = this.placeholderImage;
        if (!p.getPhoto().equals("null") && !p.getPhoto().isEmpty()){
            fotograf = p.getPhoto();
        }
        // Real photos and the placeholder both pass through here, so the EXIF read below sees the
        // same bytes the bitmap came from.
        byte[] decodedBytes = Base64.decode(fotograf, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

        // Reads the orientation tag from the raw image bytes. Any value other than the three
        // rotations, including a missing tag, leaves the matrix as identity. If anything in this
        // block throws, the unrotated bitmap is kept.
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(decodedBytes);
            ExifInterface ei = new ExifInterface(bis);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix rotateMatrix = new Matrix();
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                rotateMatrix.postRotate(90);
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotateMatrix.postRotate(180);
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotateMatrix.postRotate(270);
            }
            // Creates a rotated copy with filtering on; after a 90 or 270 degree turn, width and
            // height are swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    rotateMatrix, true);
        } catch (Exception e) {
        }

        row.photoView.setImageBitmap(bitmap);
        // The listener captures the position and employee from this bind, so a row moved without
        // rebinding reports its old position.
        row.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(v, position, p);
            }
        });

        // Each bind sets a new listener, replacing the one left from the holder's previous item.
        row.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be set or replaced at any time; bound rows read the field only when tapped, so a new
     * listener takes effect without rebinding.
     */
    public void setClickListener(final PersonelAdapter.OnPersonelClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }
}
